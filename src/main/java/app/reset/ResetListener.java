/*
 * Callbacks that reset-flow fragments call on their hosting activity, each call made only after an
 * instanceof check.
 */
package app.reset;

public interface ResetListener {

    void onResetLinkSent(String email);

    void onSignInRequested();

    void showProgress();

    void hideProgress();

    void onBackRequested(String email);

    void onMessageDismissed();

    void onHelpRequested();

    void onPasswordReset(String email);

}
