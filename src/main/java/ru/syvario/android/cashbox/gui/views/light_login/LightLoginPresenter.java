/*
 * Sequences the PIN login: it shows the loader, logs in, and only after a successful login
 * refreshes the sales-point environment before redirecting to the cash desk. The presenter is
 * itself the listener for both interactor steps. On either failure it hides the loader and shows
 * the matching error. On success the loader stays visible while the activity is replaced.
 */
package ru.syvario.android.cashbox.gui.views.light_login;

public class LightLoginPresenter implements LightLoginContract.Presenter, LightLoginContract.OnLoginListener, LightLoginContract.OnUpdateEnvListener {
    LightLoginContract.View view;
    LightLoginContract.Interactor interactor;

    LightLoginPresenter(LightLoginContract.View view, LightLoginContract.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void login(String pin) {
        view.showLoader();
        interactor.login(pin, this);
    }

    @Override
    public void onLoginSuccess() {
        //видим что все ок. опрашиваем сервер с сохранием envKey
        interactor.updateEnv(this);
        //после успешного обновления ENV редиректим в кассу
    }

    @Override
    public void onLoginFailure() {
        view.hideLoader();
        view.showPinError();
    }

    @Override
    public void OnEnvUpdateSuccess() {
        view.redirectToCashbox();
    }

    @Override
    public void OnEnvUpdateFailure() {
        view.hideLoader();
        view.showEnvUpdateError();
    }
}
