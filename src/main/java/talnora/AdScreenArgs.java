package talnora;

/**
 * What IActivity shows.
 */
public class AdScreenArgs {

    public final MobulaAd mobulaAd;

    public AdScreenArgs(MobulaAd mobulaAd) {
        this.mobulaAd = mobulaAd;
    }
}
