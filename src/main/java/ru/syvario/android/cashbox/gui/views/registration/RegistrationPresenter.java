/*
 * Passes form values from the view to the interactor, with itself as the listener, and turns the
 * interactor's success or failure into redirectToLogin or showError on the view. It holds no other
 * state and does no validation.
 */
package ru.syvario.android.cashbox.gui.views.registration;

public class RegistrationPresenter
        implements RegistrationContract.Presenter,
        RegistrationContract.OnRegistrationListener {

    private RegistrationContract.View view;
    private RegistrationContract.Interactor interactor;

    RegistrationPresenter(final RegistrationContract.View view, final RegistrationContract.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void registration(final String email, final String phone, final String password) {
        this.interactor.registration(email, phone, password, this);
    }

    @Override
    public void onRegistrationSuccess() {
        this.view.redirectToLogin();
    }

    @Override
    public void onRegistrationFailure() {
        this.view.showError();
    }
}
