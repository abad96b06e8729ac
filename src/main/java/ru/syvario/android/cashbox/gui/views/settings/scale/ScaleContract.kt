package ru.syvario.android.cashbox.gui.views.settings.scale

interface ScaleContract {

    interface View {
        fun showAlert()  // Метод отображения сообщения
        /**
         * Shown when the new scale setting could not be applied.
         */
        fun showErrorAlert()
    }

    interface Interactor {
        fun setEnabledScale(value: Boolean, view: View)  // Метод изменения настройки отображения оборудования весов
    }

}
