/*
 * Declares the view, presenter and interactor roles of the PIN login screen and the two callback
 * interfaces the interactor reports through. The presenter implements both callbacks and passes
 * itself to the interactor as the listener.
 */
package ru.syvario.android.cashbox.gui.views.light_login;

public interface LightLoginContract {
    interface View {
        void showLoader();

        void hideLoader();

        void showPinError();

        void redirectToCashbox();

        void showEnvUpdateError();
    }

    interface Interactor {
        void login(String pin, OnLoginListener listener);


        void updateEnv(OnUpdateEnvListener listener);
    }

    interface Presenter {
        void login(String pin);
    }

    interface OnLoginListener {

        void onLoginSuccess();

        void onLoginFailure();
    }

    interface OnUpdateEnvListener {
        void OnEnvUpdateSuccess();

        void OnEnvUpdateFailure();
    }
}
