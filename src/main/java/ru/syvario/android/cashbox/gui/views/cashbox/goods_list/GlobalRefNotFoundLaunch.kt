package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Обрабатывает отсутствие товара в глобальном справочнике.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее
 * за отображение элементов GUI.
 * @param[key] [String], штрих-код товара, не найденного
 * в глобальном справочнике.
 */
internal fun searchClientByBarcodeLaunch(view: CoroutineContract.View, key: String) {
    (view as GoodsListFragment).apply {
        // A barcode missing from the global reference is passed on as a client search key, then
        // loading stops.
        emitSearchClientByBarcode(key)
        hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
    }
}
