/*
 * Maps the numeric codes used by the fiscal core driver to named enum entries, most paired with a
 * Russian description for display. Nothing here holds state. Each entry carries its wire value in
 * code, which often differs from its ordinal, so conversions in either direction have to go
 * through that field. Several tables (WarningFlag, TaxCode, ConnectionState, AgentTag,
 * OperatingMode, RegParamsChangeCode) use distinct single-bit codes, sometimes alongside a zero
 * entry. Only WarningFlag and TaxCode have a parse that splits a combined value back into entries;
 * the other enums are one-to-one code tables.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft

object MsposEnums {
    /** 0 : Базовые коды ошибок */
    enum class ErrCode(val code: Int, val description: String) {
        Generic(0, "Исключение"),
        WrongArgument(1, "Неправильный аргумент"),
        OutOfRange(2, "Выход за границы диапазона"),
        WrongStatus(3, "Неверный статус"),
        Hardware(4, "Ошибка оборудования"),
        Printer(5, "Ошибка принтера")
    }

    /** 0 : Коды расширенных ошибок, производных от ошибки статуса */
    enum class ExtStatusErr(val code: Int, val description: String) {
        ServiceNotReady(0, "Сервис не инициализирован либо не готов к работе"),
        DayOpened(1, "Смена уже открыта"),
        DayClosed(2, "Смена уже закрыта"),
        DayOpened24h(3, "Смена открыта более 24 часов"),
        DayStateDiffers(4, "Состояние смены в ККТ и накопителе различно"),
        WrongRecState(5, "Неверное состояние чека"),
        NeedRecClose(6, "Необходимо закрыть чек"),
        NotEnoughCash(7, "Недостаточно наличных"),
        MissingProps(8, "Необходимо передать реквизит"),
        WrongRecType(9, "Неправильный тип документа"),
        Common(10, "Общая ошибка статуса"),
        TotalDiffers(11, "Cумма по чеку не совпадает с суммой по оплатам"),
        BadTimeDifference(12, "Неверная разница во времени между 2 операциями"),
        MarkingCheckRestricted(13, "Запрещена работа с маркированными товарами"),
        MarkingCheckFlowViolated(14, "Неверная последовательность команд группы Bxh"),
        NotificationStorageFull(15, "Работа с маркированными товарами временно заблокирована"),
        MarkingStorageFull(16, "Переполнена таблица проверки кодов маркировки"),
        UnverifiedMarkingCode(17,
            "В реквизите 2007 содержится КМ, который ранее не проверялся в ФН"),
        KeyUpdateQueryOver90Day(18,
            "Превышен период 90 дней со времени последнего обновления ключей проверки"),
        KeysUpdateQueryError(19,
            "Отрицательный ответ сервиса обновления ключей проверки КМ"),
        KeysUpdateQueryUnknownResponse(20,
            "Неизвестный ответ сервиса обновления ключей проверки кодов проверки"),
        KeysUpdateQueryRepeatRequired(21,
            "Требуется повтор процедуры обновления ключей проверки КМ");
    }

    /** 0 : Коды расширенных аппаратных ошибок */
    enum class ExtHardwareErr(val code: Int, val description: String) {
        Initialization(0, "Ошибка инициализации"),
        Null(1, "Ошибка доступа"),
        Connection(2, "Ошибка подключения"),
        Timeout(3, "Таймаут"),
        Nack(4, "Запрос отклонён"),
        Fatal(5, "Фатальная ошибка")
    }

    /** 0 : Коды расширенных ошибок принтера */
    enum class ExtPrinterErr(val code: Int, val description: String) {
        PaperNearEnd(0, "Бумага скоро закончится"),
        PaperEnd(1, "Бумага закончилась"),
        ErrorPrinting(2, "Ошибка при печати"),
        Offline(3, "Принтер недоступен"),
        CoverOpen(4, "Открыта крышка"),
        Overheat(5, "Перегрев")
    }

    /** 0 :  Состояние ФН */
    enum class FNState(val code: Int, val description: String) {
        Configuration(0x00, "Настройка"),
        ReadyToFiscalization(0x01, "Готов к регистрации"),
        FiscalMode(0x03, "Фискальный режим"),
        FiscalClosed(0x07, " Фискальный режим закрыт, идёт передача ОФД"),
        FNArchiveRead(0x0F, "Чтение данных из архива ФН"),
    }

    /** 0 : Коды предупреждений */
    enum class WarningFlag(val code: Int, val description: String) {
        OK(0x00000000, "Никаких предупреждений"),
        UrgentCSReplace(0x00000001, "Срочная замена КС (до окончания срока действия 3 дня)"),
        CSDepletion(0x00000002, "Исчерпание ресурса КС (до окончания срока действия 30 дней)"),
        FNMemoryOverflow(0x00000004, "Переполнение памяти ФН (архив ФН заполнен на 90%)"),
        OFDTimeout(0x00000008, "Превышено время ожидания ответа ОФД"),
        FatalError(0x00000080, "Критическая ошибка ФН"),
        FlcFailed(0x00000010, "Отказ по данным ФЛК"),
        ConfigurationNeeded(0x00000020, "Требуется настройка ККТ"),
        OfdDisabled(0x00000040, "ОФД аннулирован");

        companion object {
            /**
             * Разбор кода предупреждения на флаги для отображения человеку
             * @param code: Int - сформированный ККТ сборный код предупреждений
             */
            fun parse(code: Int): List<WarningFlag> {
                val flags = values()
                val toReturn = mutableListOf<WarningFlag>()
                flags.forEach {
                    // A flag matches only when all of its bits are set in the code. Any set bit
                    // that no entry covers is silently dropped, and OK (no bits) never matches.
                    // Example: 0x0A yields CSDepletion and OFDTimeout.
                    if (it.code != 0 && it.code and code == it.code) {
                        toReturn.add(it)
                    }
                }
                // Each entry is visited once, so no flag appears twice. The list is freshly built
                // on every call and can be modified by the caller without affecting later results.
                return toReturn
            }
        }
    }

    /** 0 : Код текущего документа */
    enum class CurrentDoc(val code: Int, val description: String) {
        NoDoc(0x00, "Нет открытого документа"),
        FiscalizationReport(0x01, "Отчёт о фискализации"),
        DayOpenReport(0x02, "Отчёт об открытии смены"),
        CashReceipt(0x04, "Кассовый чек"),
        DayCloseReport(0x08, "Отчёт о закрытии смены"),
        FiscalCloseReport(0x10, "Отчёт о закрытии фискального режима"),
        BSO(0x11, "Бланк строгой отчётности"),
        ReplacedFnRegistrationReport(0x12, "Отчет об изменении параметров регистрации ККТ в связи с заменой ФН"),
        ChangedRegistrationParamsReport(0x13, " Отчет об изменении параметров регистрации ККТ"),
        CorrectionCashReceipt(0x14, "Кассовый чек коррекции"),
        CorrectionBSO(0x15, "БСО коррекции"),
        CurrentCalculationStateReport(0x17, "Отчет о текущем состоянии расчетов")
    }

    /** 0 : Тип оплаты */
    enum class PayType(val code: Int, val description: String) {
        Cash(0, "НАЛИЧНЫМИ"),
        Card(1, "БЕЗНАЛИЧНЫМИ"),
        Bank(2, "ПОСЛЕДУЮЩАЯ ОПЛАТА (КРЕДИТ)"),
        Voucher(3, "ПРЕДВАРИТЕЛЬНАЯ ОПЛАТА (АВАНС)"),
        Tare(4, "ИНАЯ ФОРМА ОПЛАТЫ"),
    }

    /** 0 : Тип получаемых данных документа */
    enum class DocData(val code: Int, val description: String) {
        NoData(0x00, "Данные документа не получены ФН"),
        DataAcquired(0x01, "Данные документа получены ФН")
    }

    /** 0 : Коды типа документа для команды получения данных документа */
    enum class DocType(val code: Int, val description: String) {
        Null(0, "Тип документа не определен"),
        FiscalSummary(1, "Отчет о регистрации"),
        DayOpen(2, "Отчет об открытии смены"),
        CashReceipt(3, "Кассовый чек"),
        BSO(4, "Бланк строгой отчетности (БСО)"),
        DayClose(5, "Отчёт о закрытии смены"),
        FiscalClose(6, "Отчёт о закрытии фискального режима"),
        OFDConfirm(7, "Подтверждение оператора"),
        RegistrationCorrection(0x0B, "Отчёт об изменении параметров регистрации"),
        CalculationsReport(0x15, "Отчёт о текущем состоянии расчётов"),
        CorrectionReceipt(0x1F, "Чек коррекции"),
        CorrectionBSO(0x29, "Бланк строгой отчётности коррекции")
    }

    /** 0 : Типы выпущенных прошивок */
    enum class FirmwareTypes(val code: Int, val description: String) {
        DebugVersion(0, "Отладка"),
        ReleaseVersion(1, "Релиз")
    }

    /** 0 : Состояние соединения с ОФД */
    enum class ConnectionState(val code: Int, val description: String) {
        NoConnection(0x0, "Нет соединения"),
        ConnectionEstablished(0x1, "Транспортное соединение установлено"),
        MessageToOFDQueued(0x2, "Есть сообщение для передачи ОФД"),
        WaitingOFDReceipt(0x4, "Ожидание ответного сообщения (квитанции) от ОФД"),
        OFDCommandQueued(0x8, "Есть команда от ОФД"),
        OFDConnectionChanged(0x10, "Изменились настройки соединения с ОФД"),
        WaitingForOFDResponse(0x20, "Ожидание ответа на команду от ОФД")
    }

    /** 0 : Состояние смены */
    enum class DayState(val code: Int, val description: String) {
        DayClosed(0, "Смена закрыта"),
        DayOpen(1, "Смена открыта"),
        Expired(2, "Смена открыта более 24 часов")
    }

    /** 0 : Варианты системы налогообложения */
    enum class TaxCode(val code: Int, val description: String) {
        None(0x00, "Не установлено"),
        Common(0x01, "ОСН"),
        Simplified(0x02, "УСН доход"),
        SimplifiedWithExpense(0x04, "УСН доход - расход"),
        ENVD(0x08, "ЕНВД"),
        CommonAgricultural(0x10, "ЕСХН"),
        Patent(0x20, "Патент");

        companion object {
            /**
             * Returns entries in declaration order, which here is ascending bit order, so
             * parse(0x21) gives [Common, Patent]. None never appears, so parse(0) returns an empty
             * list.
             */
            fun parse(code: Int): List<TaxCode> {
                val codes = TaxCode.values()
                val toReturn = mutableListOf<TaxCode>()
                codes.forEach {
                    // Same subset test as WarningFlag.parse. Example: 0x05 yields Common and
                    // SimplifiedWithExpense, and bits above 0x20 are ignored.
                    if (it.code != 0 && it.code and code == it.code) {
                        toReturn.add(it)
                    }
                }
                return toReturn
            }
        }
    }

    /** 0 : Код НДС, используемый для позиции чека */
    enum class TaxNum(val code: Int, val description: String) {
        _20(0, "НДС 20%"),
        _10(1, "НДС 10%"),
        _20_120(2, "НДС 20/120"),
        _10_110(3, "НДС 10/110"),
        _0(4, "НДС 0%"),
        _NO(5, "БЕЗ НДС"),
        _REFUND_18(6, "НДС 18%"),
        _REFUND_18_118(7, "НДС 18/118%")
    }

    /** 0 : Код НДС, используемый для позиции чека для Кыргызстана */
    enum class TaxNumKg(val code: Int, val description: String) {
        VAT20(0, "НДС 20%"),
        VAT12(1, "НДС 12%"),
        VAT0(2, "НДС 0%"),
        SALES3(3, "НСП 3%"),
        SALES2(4, "НСП 2%"),
        SALES1(5, "НСП 1%"),
        SALES0(6, "НСП 0%")
    }

    /** 0 : Возможные режимы работы */
    enum class OperatingMode(val code: Int, val description: String) {
        Default(0, "0 Основной"),
        Encryption(1, "1  Шифрование"),
        Autonomous(2, "2  Автономный режим"),
        Automatic(4, "4  Автоматический режим"),
        Service(8, "8  Применение в сфере услуг"),
        BSOMode(16, "16 Режим БСО (иначе – режим чеков)"),
        InternetUsing(32, "32 Применение в Интернет")
    }

    /** 0 : Типы чеков в заполняемых полях документа */
    enum class RecType(val code: Int, val description: String) {
        Sell(1, "ПРИХОД"),
        SellRefund(3, "ВОЗВРАТ ПРИХОДА"),
        Buy(2, "РАСХОД"),
        BuyRefund(4, "ВОЗВРАТ РАСХОДА"),
        CorrectionRec(19, "Чек коррекции"),
        PayIn(7, "Внесение наличных"),
        PayOut(8, "Изъятие наличных"),
        Unfiscal(9, "Нефискальный"),
        SellCorrection(21, "Коррекция прихода"),
        BuyCorrection(22, "Коррекция расхода"),
        SellRefundCorrection(23, "Коррекция возврата прихода"),
        BuyRefundCorrection(24, "Коррекция возврата расхода")
    }

    /** 0 : Тип операции в заполняемых полях документа */
    enum class OperationType(val code: Int, val description: String) {
        Sell(1, "ПРИХОД"),
        SellRefund(2, "ВОЗВРАТ ПРИХОДА"),
        Buy(3, "РАСХОД"),
        BuyRefund(4, "ВОЗВРАТ РАСХОДА"),
    }

    /** 0 : Тип чека коррекции */
    enum class CorrectionRecType(val code: Int, val description: String) {
        Independent(0, "Самостоятельная"),
        ByOrder(1, "По предписанию")
    }

    /** 0 : Тег признака агента */
    enum class AgentTag(val code: Int) {
        None(0b0000000),
        BankPayAgent(0b0000001),
        BankPaySubAgent(0b0000010),
        PayAgent(0b0000100),
        PaySubAgent(0b0001000),
        Attorney(0b0010000),
        CommissionAgent(0b0100000),
        Agent(0b1000000)
    }

    /** 0 : Причина коррекции */
    enum class CorrectionReason(val code: Int, val description: String) {
        Register(0, "0 - регистрация"),
        ChangeFN(1, "1 - замена ФН"),
        ChangeOFD(2, "2 - смена ОФД"),
        ChangeUserAttr(3, "3 - смена реквизитов пользователя"),
        ChangeKKTSettings(4, "4 - смена настроек ккт")
    }

    /** 0 : Коды обрезки нефискальной ленты */
    enum class CutType(val code: Int) {
        Off(0),
        Full(1),
        Partial(2)
    }

    /** 0 : Состояние чека после выполнения команды */
    enum class RecState(val code: Int) {
        Opened(0),
        Total(1),
        Closed(2)
    }

    /** 0 : Типы выравнивания текста  */
    enum class Align(val code: Int) {
        Left(0),
        Center(1),
        Right(2)
    }

    /** 0 : Счетчики ККТ */
    enum class Counter(val code: Int, val description: String) {
        VOID(0, "Аннулирования"),
        SELL(1, "Приход"),
        SELL_REFUND(2, "Возврат прихода"),
        BUY(3, "Расход"),
        BUY_REFUND(4, "Возврат расхода"),
        CASH(5, "Наличные"),
        CARD(6, "Электронные"),
        BANK(7, "Последующая оплата(Кредит)"),
        TARE(8, "Иная форма оплаты"),
        VOUCHER(9, "Предварительная оплата(Аванс)"),
        PAID_IN(10, "Внесение"),
        PAID_OUT(11, "Изъятие"),
        X_REPORT(14, "X-отчёт"),
        Z_REPORT(15, "Отчёт о закрытии смены"),
        CANCEL(16, "Отмены"),
        NUMBER(17, "Документы"),
        CORRECTION(18, "Коррекции")
    }

    /** 0 : Штрих коды  */
    enum class BarCode(val code: Int) {
        UpcA(0),
        UpcE(1),
        Ean13(2),
        Ean8(3),
        Code39(4),
        Itf(5),
        Codabar(6),
        Code93(7),
        Code128(10)
    }

    /** 0 : Шаблон тега для запроса */
    enum class Tag(val code: Int, val description: String) {
        ExciseTag(1207, "Признак торговли подакцизными товарами"),
        ItemProperty(1212, "Признак предмета расчёта"),
        PaymentProperty(1214, "Признак способа расчёта"),
        CommodityCode(1162, "Код товара"),
        SupplierTaxId(1226, "ИНН поставщика"),
        SupplierTelNum(1171, "Телефон поставщика"),
        SupplierName(1225, "Наименование поставщика"),
        AgentTagByCommodity(1222, "Признак агента по предмету расчёта"),
        OriginCode(1230, "Код страны происхождения товара"),
        CustomsDeclNum(1231, "Номер таможенной декларации"),
        PaymentAgentTelNum(1073, "Телефон платёжного агента"),
        ProcessingOperatorTelNum(1074, "Телефон оператора по приёму платежей"),
        TransferOperatorTelNum(1075, "Телефон оператора перевода"),
        PaymentAgentOperation(1044, "Операция платёжного агента"),
        TransferOperatorAddress(1005, "Адрес оператора перевода"),
        TransferOperatorTaxId(1016, "ИНН оператора перевода"),
        TransferOperatorName(1026, "Наименование оператора перевода"),
        Buyer(1227, "Покупатель"),
        BuyerTaxId(1228, "ИНН покупателя"),
        OrgAddress(1009, "Адрес расчётов"),
        PhysicalAddress(1187, "Место расчётов"),
        VatForCommodity(1200, "Сумма НДС за предмет расчёта"),
        CommodityAdditionalProp(1191, "Дополнительный реквизит предмета расчета"),
        ReceiptAdditionalProp(1192, "Дополнительный реквизит чека (БСО)"),
        AdditionalPropName(1085, "Наименование дополнительного реквизита пользователя"),
        AdditionalPropValue(1086, "Значение дополнительного реквизита пользователя"),
        Excise(1229, "Акциз"),
        ItemUnit(1197, "Единица измерения предмета расчета"),
        ReceiptOperationalProperty(1270, "Операционный реквизит чека"),
        OperationId(1271, "Идентификатор операции"),
        OperationData(1272, "Данные операции"),
        OperationDateTime(1273, "Дата, время операции"),
        BranchReceiptProperty(1261, "Отраслевой реквизит чека"),
        GovExecutiveId(1262, "Идентификатор ФОИВ (федеральный орган исполнительной власти)"),
        BasisDocDate(1263, "Дата документа основания"),
        BasisDocNum(1264, "Номер документа основания"),
        BranchPropertyValue(1265, "Значение отраслевого реквизита"),
        MarkedCommodityCode(1163, "Новый тег кода товара, который стал структурой"),
        MeasurementUnit(2108, "Мера количества предмета расчета"),
        DayOpenReportAdditionalItem(1276, "Дополнительный реквизит ООС (отчет открытия смены)"),
        DayOpenReportAdditionalData(1277, "Дополнительные данные ООС (отчет открытия смены)"),
        CustomerBirthDate(1243, "Дата рождения покупателя (клиента)"),
        CustomerNationality(1244, "Гражданство"),
        IdentityDocCode(1245, "Код вида документа, удостоверяющего личность"),
        IdentityDocData(1246, "Данные документа, удостоверяющего личность"),
        CustomerAddress(1254, "Адрес покупателя (клиента)"),
        RegistrationReportAdditionalItem(1274, "Дополнительный реквизит ОР (Отчета регистрации)"),
        RegistrationReportAdditionalData(1275, "Дополнительные данные ОР (Отчета регистрации)"),
        DayCloseReportAdditionalItem(1278, "Дополнительный реквизит ОЗС (отчет закрытия смены)"),
        DayCloseReportAdditionalData(1279, "Дополнительные данные ОЗС (отчет закрытия смены)"),
        FnCloseReportAdditionalItem(1282, "Дополнительный реквизит ОЗФН (отчет закрытия фискального накопителя)"),
        FnCloseReportAdditionalData(1283, "Дополнительные данные ОЗФН (отчет закрытия фискального накопителя)"),
        PaymentStatusDocAdditionalItem(1280, "Дополнительный реквизит ОТР (отчет текущего состояния расчетов)"),
        PaymentStatusDocAdditionalData(1281, "Дополнительные данные ОТР (отчет текущего состояния расчетов)"),
        BranchItemProperty(1260, "Отраслевой реквизит предмета расчета")
    }

    /** 0 : Форма печати тега в чеке  */
    enum class TagPrintForm(val code: Int) {
        Off(0),
        Short(1),
        Full(2)
    }

    /** 0 : Режим фискализации  */
    enum class Mode(val code: Int, val description: String) {
        OFD(0, "ОФД"),
        ENVD(1, "ЧПМ (ЕНВД без ФН)")
    }

    /** 0 : Команды для передачи в отладочный режим */
    enum class DirectIOCmd(val code: Int) {
        ChangeMode(-2),
        GetMode(-1)
    }

    /** 0 : Команды логгера */
    enum class LoggerCommand(val code: Int) {
        Rotate(0),
        UploadToSD(2)
    }

    /** 0 : Коды причин изменения регистрационных параметров ККТ */
    enum class RegParamsChangeCode(val code: Long) {
        FnReplaced(0x00000001),
        OfdChanged(0x00000002),
        UsernameChanged(0x00000004),
        AddressChanged(0x00000008),
        OfflineToOnline(0x00000010),
        OnlineToOffline(0x00000020),
        EcrModelChanged(0x00000040),
        TaxationChanged(0x00000080),
        VendingSerialChanged(0x00000100),
        AutoToManual(0x00000200),
        ManualToAuto(0x00000400),
        ReceiptToBSO(0x00000800),
        BSOToReceipt(0x00001000),
        InternetToRegular(0x00002000),
        RegularToInternet(0x00004000),
        AgentToRegular(0x00008000),
        RegularToAgent(0x00010000),
        GamblingToRegular(0x00020000),
        RegularToGambling(0x00040000),
        LotteryToRegular(0x00080000),
        RegularToLottery(0x00100000),
        FfdVersionChanged(0x00200000),
        OtherReason(0x80000000)
    }

    /** 0 : Режим печати */
    enum class ReceiptRenderMode(code: Int) {
        Normal(0),
        Compact(1)
    }
}
