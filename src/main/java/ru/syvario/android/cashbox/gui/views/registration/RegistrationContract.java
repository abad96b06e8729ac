/*
 * Defines the registration roles: the view shows success or error, the presenter takes form
 * values, and the interactor sends them and reports back through OnRegistrationListener.
 */
package ru.syvario.android.cashbox.gui.views.registration;

import ru.syvario.android.cashbox.gui.BaseContract;

public interface RegistrationContract {
    public interface View extends BaseContract.View {
        // commands
        void redirectToLogin();
        void showError();
    }

    public interface Presenter {
        // commands
        void registration(String email, String phone, String password);
    }

    public interface Interactor {
        // commands
        void registration(String email, String phone, String password, OnRegistrationListener listener);
    }

    public interface OnRegistrationListener {
        // events
        void onRegistrationSuccess();
        void onRegistrationFailure();
    }
}
