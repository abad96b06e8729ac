/*
 * Connects the settings screen to its interactor and stored preferences. The POS list is read
 * straight from the environment held in preferences. POS selection and light logout are passed to
 * the interactor, and its callbacks decide what the view shows next. Each long call shows a loader
 * first, and every result path except a successful light logout hides it again.
 */
package ru.syvario.android.cashbox.gui.views.settings;

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;

public class SettingsPresenter implements SettingsContract.Presenter, SettingsContract.OnSelectPosListener {

    private SettingsContract.View view;

    private SettingsContract.Interactor interactor;

    private SharedPreferencesHelper preferencesHelper;

    SettingsPresenter(SettingsContract.View view, SettingsContract.Interactor interactor, SharedPreferencesHelper preferencesHelper) {
        this.view = view;
        this.interactor = interactor;
        this.preferencesHelper = preferencesHelper;
    }

    @Override
    public void getListPoses() {
        view.setListPos(preferencesHelper.getENV().poses);
    }

    @Override
    public void selectPos(Long posID) {
        view.showLoader();
        // The presenter is its own listener here, so the result comes back through
        // onSelectPosSuccess or onSelectPosFailure below.
        interactor.selectPos(posID, this);
    }

    @Override
    public void onSelectPosSuccess() {
        view.updateHeader();
        view.hideLoader();
    }

    @Override
    public void onSelectPosFailure() {
        view.showError();
        view.hideLoader();
    }

    @Override
    public void logoutLight(String ownerId) {
        view.showPreloader();
        // Success leaves the screen; a failure shows the screen again with the error.
        interactor.logoutLight(ownerId, new SettingsContract.OnLogoutLightListener() {
            @Override
            public void onLogoutLightSuccess() {
                view.redirectToLightLogin();
            }

            @Override
            public void onLogoutLightFailure() {
                view.hidePreloader();
                view.showLogoutError();
            }
        });
    }
}
