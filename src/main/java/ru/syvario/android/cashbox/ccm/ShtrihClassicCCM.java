package ru.syvario.android.cashbox.ccm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;

import ru.talrevo.fr_drv_ng.classic_interface.classic_interface;
import ru.syvario.android.cashbox.models.CCMSettings;
import ru.syvario.android.cashbox.models.Correction;
import ru.syvario.android.cashbox.models.Goods;
import ru.syvario.android.cashbox.models.Payment;
import ru.syvario.android.cashbox.models.PaymentItem;
import ru.syvario.android.cashbox.models.StateOFDDocs;

@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection", "JavaDoc"})
public class ShtrihClassicCCM extends AbstractCCM {
    private static final String TAG = "ShtrihClassicCCM";

    // DrataVo connection URI
    private static final String TCP_CONNECTION_CASHCORE = "tcp://127.0.0.1:12345?timeout=10000&byte_timeout=10000&protocol=v1";
    private static final String TCP_CONNECTION_SETTINGS = "TCP_CONNECTION_SETTINGS";
    private static final String TCP_CONNECTION_DEFAULT  = "tcp://192.168.1.1:7778?timeout=10000&byte_timeout=10000&protocol=v1";

    // Kind of the current CCM connection
    private enum CCM_TYPE {
        NONE,
        CASHCORE,
        TCP
    }
    // Picks the day-close call in printZOrder and the table read for the document format in sale.
    private CCM_TYPE _ccmType = CCM_TYPE.NONE;


    private classic_interface   drv = null;
    private Gson                gson = new Gson();
    private Activity            activity = null;
    private Context             appContext = null;

    public ShtrihClassicCCM(Activity act) {
        this.activity = act;
    }


//region Errors helpers

	/** Throws ShtrihResultException, if res != 0 */
	private static void checkResult(int res) {
		// Any nonzero driver code throws; the exception is unchecked, so callers that don't catch
		// it (e.g. shiftExceed24h) pass it on.
		if (res != 0) {
			Log.e(TAG, "checkResult error: ret=" + res);
			throw new ShtrihResultException("error, bad return code: " + res);
		}
	}

	private String CCMError(int errCode, String errMsg) {
		return CCMError(errCode, errMsg, "", true);
	}
	private String CCMError(int errCode, String errMsg, String errDescription) {
		return CCMError(errCode, errMsg, errDescription, true);
	}
	private String CCMError(int errCode, String errMsg, String errDescription, boolean cancelDocument) {
		// Read before FNCancelDocument below, which issues another driver call and can replace
		// these values.
		int ccmErrorCode = drv.Get_ResultCode();
		String ccmErrorDescription = drv.Get_ResultCodeDescription();

		// An empty caller description falls back to the device's own result description.
		if (errDescription.isEmpty())
			errDescription = ccmErrorDescription;

		if (cancelDocument) {
			this.drv.FNCancelDocument();
		}

		errMsg = errMsg + " (" + errCode + ")";
		Log.e(TAG, errMsg);
		Log.e(TAG, "Штрих-М result code: " + ccmErrorCode);
		Log.e(TAG, "Штрих-М result code description: " + errDescription);

		String response = getCCMResponse(errCode, errDescription, errMsg);
		Log.e(TAG, "Returning error: " + response);
		return response;
	}
//endregion Errors helpers

//region Tables helpers
	/** Select the table, row and field for operaion with it */
	private void setTable(int tableNum, int rowNum, int fieldNum) {
		// GetTableStruct must succeed for the chosen table before row and field are set; on
		// failure it throws, and row and field are left unchanged.
		drv.Set_TableNumber(tableNum);
		int res = drv.GetTableStruct();
		checkResult(res);
		drv.Set_RowNumber(rowNum);
		drv.Set_FieldNumber(fieldNum);
	}
	/** Read ccm driver parameter from the table */
	private String ReadStringFromTable(int tableNum, int rowNum, int fieldNum) {
		// An empty string is returned both on read failure and for an empty field, so callers
		// can't tell the two apart.
		String result = "";
		try {
			// Read the table (select cell of data)
			setTable(tableNum, rowNum, fieldNum);
			int res = drv.ReadTable();
			checkResult(res);
			result = drv.Get_ValueOfFieldString();
		} catch (ShtrihResultException e) {
			Log.e(TAG, "Error or ReadStringFromTable(" + tableNum + ", " + rowNum + ", " + fieldNum + ")");
			result = "";
		}
		return result;
	}
	/** Read ccm driver parameter from the table */
	private int ReadIntFromTable(int tableNum, int rowNum, int fieldNum) {
		// 0 is returned on read failure, which callers can't tell apart from a stored 0.
		int result = 0;
		try {
			// Read the table (select cell of data)
			this.setTable(tableNum, rowNum, fieldNum);
			int res = this.drv.ReadTable();
			checkResult(res);
			result = this.drv.Get_ValueOfFieldInteger();
		} catch (ShtrihResultException e) {
			Log.e(TAG, "Error or ReadIntFromTable(" + tableNum + ", " + rowNum + ", " + fieldNum + ")");
			result = 0;
		}
		return result;
	}
	/** Write ccm driver parameter to the table; a write error is thrown as ShtrihResultException */
	private void WriteStringToTable(int tableNum, int rowNum, int fieldNum, String value) {
		// A failure to select the cell is only logged and the method returns without writing; only
		// a WriteTable failure throws.
		try {
			this.setTable(tableNum, rowNum, fieldNum);
		} catch (ShtrihResultException e) {
			Log.e(TAG, "Error or WriteStringToTable(" + tableNum + ", " + rowNum + ", " + fieldNum + ", " + value + ")");
			return;
		}
		this.drv.Set_ValueOfFieldString(value);
		int res = this.drv.WriteTable();
		checkResult(res);
	}
	/** Write ccm driver parameter to the table; a write error is thrown as ShtrihResultException */
	private void WriteIntToTable(int tableNum, int rowNum, int fieldNum, int value) {
		try {
			this.setTable(tableNum, rowNum, fieldNum);
		} catch (ShtrihResultException e) {
			Log.e(TAG, "Error or WriteIntToTable(" + tableNum + ", " + rowNum + ", " + fieldNum + ", " + value + ")");
			return;
		}
		this.drv.Set_ValueOfFieldInteger(value);
		int res = this.drv.WriteTable();
		checkResult(res);
	}
//endregion Tables helpers

//region Driver prepare helpers
	/** Connect to the CCM server and refresh the 'drv' variable */
	private boolean _connect() {
		System.gc();
		System.runFinalization();
		/* Create the object of printer driver */
		this.drv = new classic_interface();
		try {
			this.drv.Set_Password(30L);
			// Uses its own loopback URI, different from TCP_CONNECTION_CASHCORE.
			this.drv.Set_ConnectionURI("tcp://localhost:12345?timeout=5000&protocol=v1");
			/* Connect to the Device */
			int res = this.drv.Connect();
			checkResult(res);
			/* Access the fiscal registrator */
			res = this.drv.GetECRStatus();
			checkResult(res);
			return true;
		} catch (NullPointerException e) {
			Log.e(TAG, "NullPointerException on ShtrihCCM.init", e);
		} catch (Exception e) {
			Log.e(TAG, "Exception on ShtrihCCM.init", e);
			/* Disconnect from printer to free the connection */
			this.drv.Disconnect();
		}
		return false;
	}
	/** Prepare to work with CCM driver */
	private void _prepare() {
		// Waiting for the end of printing (if any)
		this.drv.WaitForPrinting();
		/* Setting access password which will we use */
		this.drv.Set_Password(30L);
	}
	/** Prepare to works with KKT for printing check and data from printers modes */
	private void _prepareCheck() {
		// Waiting for the end of printing (if any)
		this.drv.WaitForPrinting();
		this.drv.Set_Password(30L);
		this.drv.GetECRStatus();
		// Modes other than 4 and 8 pass through unchanged. The results of the open/cancel calls
		// are not checked, so a failure shows up later at the document step.
		switch (this.drv.Get_ECRMode()) {
			// Closed fiscal day
			case 4:
				Log.i(TAG, "Open new FN session");
				this.drv.FNOpenSession();
				this.drv.OpenSession();
				break;
			// Open document
			case 8:
				Log.i(TAG,"Cancel old document 1");
				this.drv.CancelCheck();
				Log.i(TAG,"Cancel old document 2");
				this.drv.FNCancelDocument();
				break;
		}
		// Waits again for any printing started by the session open or the document cancel above.
		this.drv.WaitForPrinting();
	}
//endregion Driver prepare helpers


//region Connection helpers

    /** Save success TCP connection settings to the prefs */
    private void putTCPConnectionSettings(String uri) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = pref.edit();
        Log.d(TAG, "Save TCP connection: " + uri);
        editor.putString(TCP_CONNECTION_SETTINGS, uri);
        editor.apply();
    }
    /** Return saved TCP connection settings from the prefs */
    private String getTCPConnectionSettings() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        String connect_uri = pref.getString(TCP_CONNECTION_SETTINGS, null);
        Log.d(TAG, "Restore CCM connection: " + connect_uri);
        return connect_uri;
    }

    /** Connect via default saved cashcore driver connection */
    public boolean connectTCPCashcore() {
        Log.d(TAG, "Connecting to CCM using cashcore TCP connection: " + TCP_CONNECTION_CASHCORE);
        // Throws NullPointerException if drv has not been created; init and initCC create drv
        // before calling this.
        Log.d(TAG, "drv: " + drv.toString());
        drv.Set_ConnectionURI(TCP_CONNECTION_CASHCORE);
        Log.d(TAG, "connectTCPCashcore, connect to: " + drv.Get_ConnectionURI());
        int r = drv.Connect();
        Log.d(TAG, "r: " + r);
        return (r == 0);
    }
    /** Connect via saved TCP connection */
    public boolean connectTCPSaved() {
        boolean success = false;
        String connect_uri = getTCPConnectionSettings();
        // A null URI means nothing has been saved yet; drv is then left untouched and false is
        // returned.
        if (connect_uri != null) {
            Log.d(TAG, "Connecting to CCM using saved TCP connection: " + connect_uri);
            drv.Set_ConnectionURI(connect_uri);
            int r = drv.Connect();
            success = (r == 0);
        } else {
            Log.d(TAG, "Connecting to CCM using saved TCP connection: " + connect_uri);
        }
        return success;
    }
    /** Search for new TCP connection using the default dratavo driver method  */
    public boolean connectTCPFindDevice() {

        drv.Set_ConnectionType(classic_interface.TConnectionType.Tcp);

        Log.d(TAG, "connectTCPFindDevice() started.");
        drv.Set_ConnectionURI(TCP_CONNECTION_DEFAULT);
        Log.d(TAG, "Updated connection URL: " + drv.Get_ConnectionURI());
        Log.d(TAG, "Run device searching");

        drv.Set_ConnectionType(classic_interface.TConnectionType.Tcp);
        int searchResult = drv.FindDevice();
        Log.d(TAG, "FindDevice result(" + searchResult + "): " + drv.Get_ConnectionURI());

        // Check, if device found.
        if (!drv.Get_ConnectionURI().equals(TCP_CONNECTION_DEFAULT)) {
            Log.d(TAG, "New device found: " + drv.Get_ConnectionURI());
            // The found URI is saved before Connect, so it is kept even if this connect fails, and
            // connectTCPSaved will try it on the next init.
            putTCPConnectionSettings(drv.Get_ConnectionURI());

            int connected = drv.Connect();
            Log.d(TAG, "connected: " + connected);
            if (connected != 0) {
                Log.w(TAG, "Error on driver connect: " + drv.Get_ErrorDescription());
            }
            return (connected == 0);
        }

        Log.d(TAG, "Nothing is found, current connection: " + drv.Get_ConnectionURI());
        return false;
    }
    /** Search KKT in the WiFi subnet: probe every host of the subnet and try port 7778 */
    public boolean connectTCPFindWiFi() {
        Log.d(TAG, "Start device search on wifi subnet");

        WifiManager wm = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String sip_address = null;
        try {
            sip_address = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            sip_address = sip_address.substring(0, sip_address.lastIndexOf(".") + 1);
            Log.d(TAG, "Wifi subnet: " + sip_address );
        } catch (NullPointerException ex) {
            return false;
        }

        for (int i = 1; i <= 255; i++ ) {
            String s = sip_address + Integer.toString(i);
            try {
                // Each probe waits up to 50 ms, so the reachability pass alone can take roughly
                // 255 × 50 ms ≈ 12.75 s before any connect attempts.
                boolean reachable = InetAddress.getByName(s).isReachable(50);
                Log.d(TAG, "Check reachable [" + s + "] :" + reachable);
                if (reachable) {
                    String client_tcp_uri = String.format("tcp://%s:7778?timeout=3000&protocol=v1", s);
                    drv.Set_ConnectionURI(client_tcp_uri);

                    int connected = drv.Connect();
                    if (connected != 0) {
                        // A reachable host that refuses the driver connection is skipped and the
                        // scan moves on to the next address.
                        continue;
                    }

                    Log.d(TAG, "CCM found: " + drv.Get_ConnectionURI());
                    // Unlike connectTCPFindDevice, the URI is saved only after a successful
                    // connect.
                    putTCPConnectionSettings(drv.Get_ConnectionURI());
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
//endregion Connection helpers


//region AbstractCCM overrided methods

	/** Init drv class variable and TCP connection */
    public boolean initCC() {
        appContext = activity.getApplicationContext();
        try {
            System.gc();
            System.runFinalization();
            /* Create the object of printer driver */
            this.drv = new classic_interface();

            // Set default driver password
            drv.Set_Password(30L);

            // Search for the TCP connection
            // 1) connectTCPCashcore();
            Log.i(TAG, "Trying to connect to CCM: TCP_Cashcore");
            // initCC tries only the cashcore connection, with no saved-URI or discovery fallback.
            if (connectTCPCashcore()) {
                _ccmType = CCM_TYPE.CASHCORE;
            } else {
                Log.i(TAG, "CashCore not connected!");
                return false;
            }

            // Prepare summary.
            _prepare();
            Log.i(TAG, "JClassic init success");
            return true;
        } catch (NullPointerException e) {
            Log.d(TAG, "initCC: drv null pointer");
            // As in init, a failure leaves drv null, so later calls fail until initCC or init
            // succeeds.
            drv = null;
        } catch (Exception e) {
            Log.e(TAG, "Exception on ShtrihClassicCCM.initCC", e);
            drv.Disconnect();
            drv = null;
        }

        Log.d(TAG, "initCC: fail!");
        return false;
    }

    @Override
    public boolean init() {
        appContext = activity.getApplicationContext();
        try {
            System.gc();
            System.runFinalization();
            /* Create the object of printer driver */
            this.drv = new classic_interface();

            // Set default driver password
            drv.Set_Password(30L);

            // Search for the TCP connection
            boolean connected = false;

            Log.d(TAG, "drv: " + drv);

            // 1) connectTCPCashcore();
            Log.i(TAG, "Trying to connect to CCM: TCP_Cashcore");
            // Connection order: cashcore, then the saved URI, then driver discovery;
            // connectTCPFindWiFi is not part of this sequence.
            connected = connectTCPCashcore();
            if (connected) {
                _ccmType = CCM_TYPE.CASHCORE;
            } else {
                Log.i(TAG, "No cashcore connection.");
            }

            // 2) connectTCPSaved? <- getTCPConnectionSettings
            if (!connected) {
                Log.i(TAG, "Trying to connect to CCM: TCP_Saved");
                connected = connectTCPSaved();
                if (connected) {
                    _ccmType = CCM_TYPE.TCP;
                } else {
                    Log.i(TAG, "No saved tcp connection.");
                }
            }

            // 3) connectTCPFindDevice? <- putTCPConnectionSettings
            if (!connected) {
                Log.i(TAG, "Trying to connect to CCM: TCP_FindDevice");
                connected = connectTCPFindDevice();
                if (connected) {
                    _ccmType = CCM_TYPE.TCP;
                } else {
                    Log.i(TAG, "No tcp discovered connection.");
                }
            }

            // _ccmType is only assigned on success, so a failed init keeps whatever value an
            // earlier init set.
            if (!connected) {
                Log.i(TAG, "CCM not connected!");
                return false;
            }

            // Prepare summary.
            _prepare();
            Log.i(TAG, "JClassic init success");
            return true;
        } catch (NullPointerException e) {
            // drv is dropped without Disconnect here, and any later method call on this instance
            // will throw NullPointerException until init succeeds again.
            drv = null;
        } catch (Exception e) {
            Log.e(TAG, "Exception on ShtrihCCM.init", e);
            drv.Disconnect();
            drv = null;
        }

        return false;
    }

    @Override
    public void settingsCallback(Intent data) {
        Log.w(TAG, "settingsCallback in ShtrihClassicCCM!");
    }

	/** Return the count and the first date of documents not yet sent to the OFD */
	private StateOFDDocs getCountNotPushedOFDDocs() {
		StateOFDDocs res = new StateOFDDocs();
		// The -1 only survives if a driver call below throws, since the next line always
		// overwrites it.
		res.setCount(-1);
		this.drv.FNGetInfoExchangeStatus();
		res.setCount(this.drv.Get_MessageCount());
		res.setFirstDocDate(this.drv.Get_Date());
		return res;
	}

	/** Check CCM connection */
    @Override
    public boolean isConnected() {
        this.drv.WaitForPrinting();
        // Check for the device connected to the driver;
        int res = this.drv.GetShortECRStatus();
        if (res != 0) {
            Log.d(TAG, "Reconnect after " + res);
            // A failed short status triggers one reconnect attempt, and the result is that
            // reconnect's code.
            res =  this.drv.Connect();
        }
		Log.d(TAG,"isConnected = " + res);
        return res == 0;
    }

	/** Prepare CCM to work */
    @Override
    public int prepareDevice() {
        boolean is_connected = this.isConnected();
		Log.d(TAG,"prepare device: is_connected =  " + is_connected);
		if (is_connected) {
            return 0;
        } else {
        	return -1;
		}
    }

	/** Return true, if the KKT fiscal day is opened */
    @Override
    public boolean isDayOpened() {
		boolean result = false;
		try {
			int res = this.drv.FNGetStatus();
			checkResult(res);
			// A NullPointerException clears drv and reports the day as closed.
			result = this.drv.Get_FNSessionState() == 1;
			Log.i(TAG, "isDayOpened: " + result);
		} catch (NullPointerException e) {
			this.drv = null;
		} catch (Exception e) {
			Log.e(TAG,"Exeption in shift check!", e);
		}
		return result;
	}

	/** Return true, if the KKT fiscal day lasts more than 24 hours */
    @Override
    public boolean shiftExceed24h() {
        int r = this.drv.GetECRStatus();
        // Throws ShtrihResultException to the caller on a status failure instead of returning
        // false.
        checkResult(r);
        int mode = this.drv.Get_ECRMode();
        boolean result = mode == 3;
		Log.i(TAG, "exceed24h: " + result);
        return result;
    }
//endregion AbstractCCM overrided methods


    //region API Methods
	/**
	 * Return ccm json-string with code, description and message
	 */
	private String getCCMResponse(final int code,
								  final String description,
								  final String message) {
		HashMap<String, Object> response = new HashMap<>();
		response.put("code", code);
		response.put("description", description);
		response.put("message", message);
		// Error JSON always has exactly the keys code, description and message.
		return gson.toJson(response);
	}


	/**
	 * info – Общие сведения об устройстве
	 *
	 * @value driver_version – Версия драйвера
	 * @value driver_server_version – Версия сервера ккт
	 * @value header – Заголовок чека (Общаяся информация)
	 * @value trailer – Подвал чека (Общаяся информация)
	 *
	 * @return info structure data
	 */
	private HashMap<String, Object> getAdditionalInfo() throws Exception {
		HashMap<String, Object> result = new HashMap<>();
		HashMap<String, Object> headeratr = new HashMap<>();
		HashMap<String, Object> traileratr = new HashMap<>();
		headeratr.put ("line 1", ReadStringFromTable(4, 13, 1));
		headeratr.put ("line 2", ReadStringFromTable(4, 14, 1));
		traileratr.put("line 1", ReadStringFromTable(4, 1, 1));
		traileratr.put("line 2", ReadStringFromTable(4, 2, 1));
		traileratr.put("line 3", ReadStringFromTable(4, 3, 1));
		traileratr.put("print",  ReadStringFromTable(1, 1, 3));

		result.put("driver_version", drv.Get_DriverBuild());
		// Always reported as 0.
		result.put("driver_server_version", 0);
		result.put("header", headeratr);
		result.put("trailer", traileratr);
		return result;
	}

	/**
	 * status – Информация о ККМ
	 *
	 * @value error – Код ошибки (int)
	 * @value driver – Версия драйвера ККМ
	 * @value not_push_ofd_doc – count and first_doc_date of documents not sent to the OFD
	 * @value day_opened – Признак открытия смены
	 * @value rec – Устройстов(???)
	 * @value item_post_pre_line – Использование преди/пост строк в чеке
	 * @value document_lines – Размеры шаблонов документов
	 * @value line_length – Количество символов печати в строке
	 * @value item_max_length – Максимальная длина наименования 1 предмета расчета
	 * @value quantity_decimal_places – Точность (количество знаков после запятой) значения количества предмета расчета
	 */
	@Override
	public String apiPrinterStatus() {
		if (this.prepareDevice() != 0) {
			return getCCMResponse(1001, "CCM Error", "CCM not ready");
		}

		try {
			HashMap<String, Object> document_lines = new HashMap<>();
			// These counts match the two header lines and three trailer lines read in
			// getAdditionalInfo.
			document_lines.put("header", 2);
			document_lines.put("trailer", 3);

			StateOFDDocs docsState = getCountNotPushedOFDDocs();

			// Prepare the map of data
			HashMap<String, Object> result = new HashMap<>();
			result.put("error", 0);
			result.put("driver", this.drv.Get_DriverVersion());
			result.put("54fz", true);
			result.put("not_push_ofd_doc", docsState);
			result.put("day_opened", this.isDayOpened());
			result.put("rec", "normal");
			result.put("item_post_pre_line", true);
			result.put("document_lines", document_lines);
			result.put("line_length", 32);
			result.put("item_max_length", 255);
			result.put("message_max_length", 255);
			result.put("quantity_decimal_places", 3);
			result.put("additional", getAdditionalInfo());
			HashMap<String, Object> ccmInfo;

			// getting some CCM-specific data
			ccmInfo = getCCMInfo();
			Log.d(TAG, "ccmInfo: " + ccmInfo.toString());
			result.put("ccm_info", ccmInfo);


			// return JSON-string of map result
			String resultJson = gson.toJson(result);
			Log.d(TAG, "result: " + result.toString());
			return resultJson;
		} catch (Exception e) {
			Log.e(TAG, "apiPrinterStatus error: ", e);
			return getCCMResponse(1002, "CCM Error", "CCM read status error");
		}
	}

	/**
	 * Get CCM-specific info as JSON string
	 * @return JSON string with info or with error description
	 */
	@Override
	public String getCCMInfoJson() {
		try {
			return gson.toJson(getCCMInfo());
		} catch (Exception e) {
			// Non important data here.
			return "{\"error\": \"Exception on getCCMInfo\" }";
		}
	}
	private HashMap<String, Object> getCCMInfo() throws Exception {
		HashMap<String, Object> result = new HashMap<>();

		HashMap<String, Object> cumul_sums_info = new HashMap<>();
		HashMap<String, Object> cash_drawer_sum = new HashMap<>();

		// Read data to class variables from FN
		// === Start read cumulative sum info
		this.drv.Set_TypeOfSumOfEntriesFM(false);
		this.drv.GetFMRecordsSum();
		long fnOutcomeSum   = this.drv.Get_Summ1();
		long fnOutcomeRet   = this.drv.Get_Summ2();
		long fnIncomeSum    = this.drv.Get_Summ3();
		long fnIncomeRet    = this.drv.Get_Summ4();
		// === End read cumulative sum info

		// === Start read cash_drawer_sum // read cash
		this.drv.Set_RegisterNumber(241);
		this.drv.GetCashReg();
		// === End read cash_drawer_sum
		cash_drawer_sum.put("sum", drv.Get_ContentsOfCashRegister());

		// === Start parse cumulative sum info
		cumul_sums_info.put("outcome", (fnOutcomeSum / 100d));
		cumul_sums_info.put("outcome_return", (fnOutcomeRet / 100d));
		cumul_sums_info.put("income", (fnIncomeSum / 100d));
		cumul_sums_info.put("income_return", (fnIncomeRet / 100d));
		// === End parse cumulative sum info

		// === add cumulative_sum_info
		result.put("cumulative_sum_info", cumul_sums_info);
		result.put("cash_drawer_sum", cash_drawer_sum);
		// Always reported as an empty string.
		result.put("cashier_name", "");

		Log.i(TAG, "getCCMInfo: " + result.toString());
		return result;
	}

	/**
	 * Печатает Z-отчет (Отчет с гашением)
	 *
	 * @return CRMActionRezult
	 */
	@Override
	public CRMActionResult printZOrder() {

		CRMActionResult r = new CRMActionResult();
		r.message = "Печать Z-отчета";

		this.drv.Set_Password(30L);

		int intError;
		// Cashcore connections close the day with FNCloseSession, TCP and any other type with
		// PrintReportWithCleaning. r.code keeps its default on success.
		if (_ccmType == CCM_TYPE.CASHCORE) {
			intError = this.drv.FNCloseSession();
		} else {
			intError = this.drv.PrintReportWithCleaning();
		}

		if (intError != 0) {
			Log.e(TAG, "Error on PrintReportWithCleaning: " + intError);
			r.code = 500;
			r.description = String.format(
					Locale.getDefault(),
					"Ошибка при закрытии смены %d: %s",
					this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
			this.drv.FNCancelDocument();
		}

		return r;
	}

	/**
	 * Печатает X-отчет (Отчет без гашения)
	 *
	 * @return CRMActionRezult
	 */
	@Override
	public CRMActionResult printXOrder() {
		CRMActionResult r = new CRMActionResult();
		r.message = "Печать X-отчета";

		this.drv.Set_Password(30L);
		int intError = this.drv.PrintReportWithoutCleaning();

		if (intError != 0) {
			Log.i(TAG, "Error on PrintReportWithoutCleaning: " + intError);
			r.code = 500;
			r.description = String.format(
					Locale.getDefault(),
					"Ошибка при печати X-отчета %d: %s",
					this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
			this.drv.FNCancelDocument();
		}

		return r;
	}

	/**
	 * Получения номера НДС по среднему значению НДС
	 * @param vatPercent значение НДС получаемое из ядра
	 * @return значение НДС предусмотренного драйвером
	 */
	private int getTaxNumber(int vatPercent) {
		Log.i(TAG, "Get tax number for tax = " + vatPercent);
		// Rates not listed here map to tax id 0.
		switch (vatPercent) {
			case 0:
				Log.i(TAG, "Tax id = 3");
				return 3;
			case 20:
			case 18:
				Log.i(TAG, "Tax id = 1");
				return 1;
			case 110:
				Log.i(TAG, "Tax id = 6");
				return 6;
			case 118:
				Log.i(TAG, "Tax id = 5");
				return 5;
			case 10:
				Log.i(TAG, "Tax id = 2");
				return 2;
			default:
				Log.i(TAG, "Tax id = 0");
				return 0;
		}
	}
	/**
	 * sale или refund чек продажи/возврата
	 *
	 * @param paymentJson json-строка объекта Payment
	 * @return CRMActionResult
	 */
	@Override
	public CRMActionResult sale(String paymentJson) {
    	return sale(paymentJson, false);
    }
	@Override
	public CRMActionResult refund(String paymentJson) {
    	return sale(paymentJson, true);
	}

	private CRMActionResult sale(final String paymentJson, final boolean is_refund) {
		CRMActionResult r = new CRMActionResult();
		r.message = "Печать чека " + (is_refund ? "возврата" : "продажи");
		Log.d(TAG, "PaymentJson: " + paymentJson);
		boolean ffd105 = false;

		// deserialize payment data
		final Payment data = gson.fromJson(paymentJson, Payment.class);
		/* Check the version of the Fiscal Block Format. */
		if (_ccmType == CCM_TYPE.TCP) {
			int fnlinesversionFlag = ReadIntFromTable(17, 1, 17);
			// A value of 2 or more selects the FNOperation path; a failed table read yields 0 and
			// therefore the legacy Sale/ReturnSale path. With CCM_TYPE.NONE the flag stays false.
			ffd105 = !(fnlinesversionFlag < 2);
		} else if (_ccmType == CCM_TYPE.CASHCORE) {
			int fnlinesversionFlag = ReadIntFromTable(10, 1, 29);
			ffd105 = !(fnlinesversionFlag < 2);
		} else {
			Log.e(TAG, "Unknown ccm type: " + _ccmType.toString());
		}

		// ### Prepare to process the goods
		_prepareCheck();

		if (data.getAdditional().getHeader().length() > 0) {
			drv.Set_StringForPrinting(data.getAdditional().getHeader());
			if (drv.PrintString() != 0) {
				// The result code and description are read into r before FNCancelDocument runs;
				// the same order is kept on every error path below.
				r.code = 1703;
				r.description = String.format(
						Locale.getDefault(),
						"Ошибка при печати заголовка %d: %s",
						this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
				this.drv.FNCancelDocument();
				return r;
			}
		}

		Log.d(TAG, "Goods.len: " + data.getItems().length);
		if (ffd105) {
			// Check type is set only on the FNOperation path, 2 for refund and 1 for sale; the
			// legacy path uses ReturnSale/Sale instead.
			drv.Set_CheckType(is_refund ? 2 : 1);
		}
		/* Adding goods */
		for (Goods g: data.getItems()) {
			Log.d(TAG, "Добавление товара в продажу " +
					"\n\tDescription: " + g.getDescription() +
					"\n\tQuantity: " + g.getQuantity() +
					"\n\tUnitPrice: " + g.getUnitPrice() +
					"\n\tPrice: " + g.getPrice() +
					"\n\tUnitName: " + g.getUnitName() +
					"\n\tVat: " + g.getVat() +
					"QrCode: ");

			if (g.getPreLine().length() > 0) {
				drv.Set_StringForPrinting(g.getPreLine());
				if (drv.PrintString() != 0) {
					r.code = 1706;
					r.description = String.format(
							Locale.getDefault(),
							"Ошибка при печати строки перед позицией %d: %s",
							this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
					this.drv.FNCancelDocument();
					return r;
				}
			}

			// The incoming quantity is in thousandths and is truncated to an int before scaling,
			// so 1500 becomes 1.5 and 2500 becomes 2.5; any fractional part of the source value is
			// dropped first.
			drv.Set_Quantity(g.getQuantity().intValue() / 1000.0);
			drv.Set_Price(g.getUnitPrice().intValue());
			drv.Set_StringForPrinting(g.getDescription());
			drv.Set_TaxValueEnabled(false);
			Log.d(TAG, "Selected tax group: " + getTaxNumber(g.getVat().intValue()));
			drv.Set_Tax1(getTaxNumber(g.getVat()));

			if (ffd105) {
				Log.d(TAG, "ffd >= 1.05");
				if (ffd105) {
					// Signs are sent only when positive; zero or negative values are not set by
					// this loop.
					if (g.getPaymentTypeSign() > 0) {
						Log.d(TAG, "Добавляется признак способа расчета (" + g.getPaymentTypeSign() + ")");
						drv.Set_PaymentTypeSign(g.getPaymentTypeSign());
					}
					if (g.getPaymentItemSign() > 0) {
						Log.d(TAG, "Добавляется признак предмета расчета (" + g.getPaymentItemSign() + ")");
						drv.Set_PaymentItemSign(g.getPaymentItemSign());
					}
				}
				drv.Set_Summ1Enabled(false);
				if (drv.FNOperation() != 0) {
					r.code = 1707;
					r.description = String.format(
							Locale.getDefault(),
							"Ошибка при добавлении позиции %d: %s",
							this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
					this.drv.FNCancelDocument();
					return r;
				}


				// The marking tag is sent only after FNOperation has added the position, as
				// hex-encoded binary under tag 1162.
				if (!g.getMarkGroup().isEmpty()) {
					Log.i(TAG, "Маркированный товар: "+g.getDescription()+"; Mark type: "+g.getMarkType()+"; Group: "+g.getMarkGroup()+
							", GTIN: "+g.getMarkGTIN()+", Serial: "+g.getMarkSerial()+", MRP: "+g.getMarkMRP()+", TAG1162: "+g.getMarkTAG1162()+"; QRCodes: ");

					for (String s : g.getQrCodes()) {
						Log.i(TAG, s+" ");
					}

					drv.Set_TagNumber(1162);
					drv.Set_TagType(9);
                    drv.Set_BinaryConversion(classic_interface.TBinaryConversion.BINARY_CONVERSION_HEX);
					drv.Set_TagValueBin(g.getMarkTAG1162());
					if (drv.FNSendTagOperation() != 0) {
						r.code = 1551;
						r.message = "Ошибка маркировки товара!";
						r.description = String.format(
								Locale.getDefault(),
								"Ошибка %d: %s",
								this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
						this.drv.CancelCheck();
						return r;
					}
				}
			} else {
				Log.d(TAG, "ffd < 1.05");
				// добавляем товарную позицию в чек
				final int res;
				if (is_refund) {
					res = this.drv.ReturnSale();
					if (res != 0) {
						r.code = 1708;
						r.description = String.format(
								Locale.getDefault(),
								"Ошибка при добавлении позиции в возврат %d: %s",
								this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
						this.drv.FNCancelDocument();
						return r;
					}
				} else {
					res = this.drv.Sale();
					if (res != 0) {
						r.code = 1708;
						r.description = String.format(
								Locale.getDefault(),
								"Ошибка при добавлении позиции %d: %s",
								this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
						this.drv.FNCancelDocument();
						return r;
					}
				}
			}

			if (g.getPostLine().length() > 0) {
				drv.Set_StringForPrinting(g.getPostLine());
				if (drv.PrintString() != 0) {
					r.code = 1709;
					r.description = String.format(
							Locale.getDefault(),
							"Ошибка при печати строки после позиции %d: %s",
							this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
					this.drv.FNCancelDocument();
					return r;
				}
			}
		}

		// закрываем итоги чека
		drv.Set_StringForPrinting("");
		drv.PrintString();


		/* Print subtotal in check without closing the check */
		drv.CheckSubTotal();
		Log.i(TAG,"Check subtotal: " + drv.Get_Summ1());



		/* Add the Messages */
		Log.d(TAG, "Add messages: " + data.getMessages().length);
		// A blank separator line is printed only when there are messages or a non-empty trailer.
		if (data.getMessages().length > 0 || data.getAdditional().getTrailer().length() > 0) {
			drv.Set_StringForPrinting("");
			drv.PrintString();
		}

		for (int i = 0; i < data.getMessages().length; i++) {
			drv.Set_StringForPrinting(data.getMessages()[i]);
			drv.PrintString();
		}


		// Send the email via the ccm
		if (data.getClient().getEmail().length() > 0 || data.getClient().getPhone().length() > 0) {
			/* Generate the phone/email string */
			String email = "";
			// When both are present they are joined by a single space, email first.
			if (data.getClient().getEmail().length() > 0 && data.getClient().getPhone().length() > 0) {
				email = data.getClient().getEmail() + " " + data.getClient().getPhone();
			} else if (data.getClient().getEmail().length() > 0) {
				email = data.getClient().getEmail();
			} else if (data.getClient().getPhone().length() > 0) {
				email = data.getClient().getPhone();
			}
			/* Print the dotted line for visually separation of the division */
			drv.Set_StringForPrinting("----------");
			drv.PrintString();

			/* Send the check to the customer email/phone */
			Log.i(TAG, "Будет отправлен электронный чек клиенту");
			drv.Set_CustomerEmail(email);
			Log.i(TAG, "email/phone: " + email);

			this.drv.Set_Password(30L);
			this.drv.FNBeginSTLVTag();
			if (drv.FNSendCustomerEmail() != 0) {
				r.code = 1705;
				r.description = String.format(
						Locale.getDefault(),
						"Ошибка при отправке электронного чека %d: %s",
						this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
				this.drv.FNCancelDocument();
				return r;
			}

			/* cancel printing of the paper receipt */
			if (data.getCheck().intValue() == 1) {
				this.drv.Set_TableNumber(17);
				this.drv.Set_RowNumber(1);
				this.drv.Set_FieldNumber(7);
				this.drv.Set_ValueOfFieldInteger(1);

				if (this.drv.WriteTable() != 0) {
					r.code = 0;
					r.description = String.format(
							Locale.getDefault(),
							"Ошибка отмены печати бумажного чека %d: %s",
							this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
					Log.w(TAG, r.toString());
				}
			}
		}

		/* Saving the cashier ITN to the document */
		String ITN = data.getOperatorInn();
		// The cashier tag is sent only for a non-null, non-empty value, and FNSendTag's result is
		// not checked.
		if (ITN != null && !ITN.isEmpty()) {
			Log.d(TAG, "Set cashier INN: " + ITN);
			this.drv.Set_TagNumber(1203);
			this.drv.Set_TagType(7);
			this.drv.Set_TagValueStr(ITN);
			this.drv.FNSendTag();
		}

		// Discard all summs values
		Log.d(TAG, "Discard Summ* fields");
		// The same drv object carries Summ fields between operations (cashIn and cashOut set
		// Summ1, correction sets Summ1 to Summ3), so all payment slots are zeroed before this
		// receipt's payments are applied.
		drv.Set_Summ1(0);
		drv.Set_Summ2(0);
		drv.Set_Summ3(0);
		drv.Set_Summ4(0);

		if (ffd105) {
			drv.Set_Summ5(0);
			drv.Set_Summ6(0);
			drv.Set_Summ7(0);
			drv.Set_Summ8(0);
			drv.Set_Summ9(0);
			drv.Set_Summ10(0);
			drv.Set_Summ11(0);
			drv.Set_Summ12(0);
			drv.Set_Summ13(0);
			drv.Set_Summ14(0);
			drv.Set_Summ15(0);
		}

		Log.d(TAG, "Apply payments");
		// ### Second step, including payments to the DRV.
		if (data.getPayments() != null && data.getPayments().length > 0) {
			Log.d(TAG, "Apply multipayment");
			long cashSumm = 0, cardSumm = 0, prepaySumm = 0, postpaySumm = 0;
			for (PaymentItem pi : data.getPayments()) {
				Log.d(TAG, "Add payment\n" +
						"\tType: " + pi.getType() + "\n" +
						"\tSumm: " + pi.getSumm() + "\n" +
						"\t");

				// Payments of the same type add up in their slot: cash items of 500 and 300
				// leave Summ1 at 800.
				switch (pi.getType()) {
					case 1:
						Log.i(TAG, "Способ оплаты: наличные. Код ККМ: 1");
						cashSumm += pi.getSumm();
						this.drv.Set_Summ1(cashSumm);
						break;
					case 2:
						Log.i(TAG, "Способ оплаты: карта. Код ККМ: 2");
						cardSumm += pi.getSumm();
						this.drv.Set_Summ2(cardSumm);
						break;
					case 3:
						Log.i(TAG, "Способ оплаты: предоплата");
						prepaySumm += pi.getSumm();
						this.drv.Set_Summ14(prepaySumm);
						break;
					case 4:
						Log.i(TAG, "Способ оплаты: постоплата");
						postpaySumm += pi.getSumm();
						this.drv.Set_Summ15(postpaySumm);
						break;
					default:
						r.code = 1710;
						r.description = "неизвестный способ оплаты: " + pi.getType();
						this.drv.FNCancelDocument();
						restorePaperReceipt(data);
						return r;
				}
			}
		} else {
			Log.d(TAG, "Apply singlepayment");
			// The single-payment path accepts only cash (1) and card (2); prepayment and
			// postpayment come from separate fields and only on the FNOperation path.
			switch(data.getType()) {
				case 1:
					Log.i(TAG, "Способ оплаты: наличные. Код ККМ: 1");
					this.drv.Set_Summ1(data.getPayment().intValue());
					break;
				case 2:
					Log.i(TAG, "Способ оплаты: карта. Код ККМ: 2");
					this.drv.Set_Summ2(data.getPayment().intValue());
					break;
				default:
					// 1713 is also returned by cashOut, so callers can't tell these two failures
					// apart by code alone.
					r.code = 1713;
					r.description = "Неизвестный способ оплаты: " + data.getType();
					this.drv.FNCancelDocument();
					restorePaperReceipt(data);
					return r;
			}

			// Discount sums only for 1.05
			if (ffd105) {
				this.drv.Set_Summ5(0);
				this.drv.Set_Summ6(0);
				this.drv.Set_Summ7(0);
				this.drv.Set_Summ8(0);
				this.drv.Set_Summ9(0);
				this.drv.Set_Summ10(0);
				this.drv.Set_Summ11(0);
				this.drv.Set_Summ12(0);
				this.drv.Set_Summ13(0);
				this.drv.Set_Summ14(data.getPrepayment().intValue());
				this.drv.Set_Summ15(data.getPostpayment().intValue());
				this.drv.Set_Summ16(0);
			}
		}

		/* Discount for rounding issues */
		if (data.getTruncDiscount() != null && data.getTruncDiscount().intValue() > 0 && data.getTruncDiscount().intValue() <= 99) {
			Log.i(TAG, "Применяю скидку для округления: " + data.getTruncDiscount());
			this.drv.Set_RoundingSumm(data.getTruncDiscount());
		}

		/* Print the dotted line for visually separation of the division */
		drv.Set_StringForPrinting("----------");

		if (ffd105) {
			/* Set taxation regime for checks with more than one tax */
			switch (data.getTaxSystem()) {
				case 1:
					Log.d(TAG, "СНО: ОСН");
					this.drv.Set_TaxType(1); break;
				case 2:
					Log.d(TAG, "СНО: УСН");
					this.drv.Set_TaxType(2); break;
				case 4:
					Log.d(TAG, "СНО: ЕНВД");
					this.drv.Set_TaxType(8); break;
				case 5:
					Log.d(TAG, "СНО: ЕСХН");
					this.drv.Set_TaxType(16); break;
				case 6:
					Log.d(TAG, "СНО: патент");
					this.drv.Set_TaxType(32); break;
				case 3:
					Log.d(TAG, "СНО: УСН доход-расход");
					this.drv.Set_TaxType(4); break;
				default:
					Log.d(TAG, "Применяется СНО по умолчанию.");
			}

			if (this.drv.FNCloseCheckEx() != 0) {
				r.code = 1711;
				r.description = String.format(
						Locale.getDefault(),
						"Ошибка закрытия чека %d: %s",
						this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
				this.drv.FNCancelDocument();
				restorePaperReceipt(data);
				return r;
			}
		} else {
			this.drv.Set_Tax1(0);
			if (this.drv.CloseCheck() != 0) {
				// A nonzero CloseCheck result is re-verified against the device mode; if the
				// document is no longer open, the close is treated as done and no error is
				// reported.
				if (!recheck_document_close_error(0)) {
					r.code = 1711;
					r.description = String.format(
							Locale.getDefault(),
							"Ошибка закрытия чека %d: %s",
							this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
					this.drv.FNCancelDocument();
					restorePaperReceipt(data);
					return r;
				}
			}
		}

		restorePaperReceipt(data);

		this.drv.FNGetStatus();
		// Document number and fiscal sign are filled only when no document is currently open;
		// doc_fpd stays unset if FNFindDocument fails.
		if (this.drv.Get_FNCurrentDocument() == 0) {
			r.doc_num_ccm = String.valueOf(this.drv.Get_DocumentNumber());
			int intError1 = this.drv.FNFindDocument();
			if (intError1 == 0) {
				r.doc_fpd = this.drv.Get_FiscalSignAsString();
			}
		}

		r.description = "Успешно.";
		return r;
	}

	/** Check, if we have received a dry-run error on close check, i.e. if check was printed really */
	private boolean recheck_document_close_error(int count) {
		int res = this.drv.GetECRStatus();
		if (res != 0) {
			// Retries a failed status read at most three times, one second apart, so one call
			// makes at most four GetECRStatus calls and sleeps about three seconds.
			if (count >= 3) return false;
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return recheck_document_close_error(count + 1);
		}
		// In these advanced modes the method waits for printing to finish before the final mode
		// read.
		if (this.drv.Get_ECRAdvancedMode() == 2
				||this.drv.Get_ECRAdvancedMode() == 3
				||this.drv.Get_ECRAdvancedMode() == 5) {
			this.drv.WaitForPrinting();
		}
		// True means the device is no longer in mode 8, the same mode _prepareCheck treats as an
		// open document.
		return this.drv.Get_ECRMode() != 8;
	}

	/** Restore printing of paper receipts after an e-mail-only one, closed or failed */
	private void restorePaperReceipt(Payment data) {
		if (data.getCheck().intValue() == 1 && (data.getClient().getEmail().length() > 0 || data.getClient().getPhone().length() > 0)) {
			this.drv.Set_TableNumber(17);
			this.drv.Set_RowNumber(1);
			this.drv.Set_FieldNumber(7);
			this.drv.Set_ValueOfFieldInteger(0);
			this.drv.WriteTable();
		}
	}

	/**
	 * Get saved settings
	 * @return json string
	 */
	@Override
	public String getSavedSettings() {
		// Serializes a plain string, so the result is a quoted JSON string, not an object.
		return gson.toJson("SETTINGS HERE");
	}

	/**
	 * Get current CCM settings
	 * @return json string
	 */
	@Override
	@SuppressWarnings("SpellCheckingInspection")
	public String getDeviceSettings() {
		// Also a quoted JSON string literal.
		return gson.toJson("Ok");
	}

	/**
	 * Внесение средств
	 * @param amount - сумма в копейках
	 * @return CRMActionResult
	 */
	@Override
	public CRMActionResult cashIn(final int amount) {
		CRMActionResult result = new CRMActionResult();
		result.message = "Печать чека внесения";
		// Any pending session or open document is handled before the cash-in document starts.
		_prepareCheck();

		try {
			drv.Set_Password(30L);
			Log.i(TAG, "CashIn sum = " + amount);
			drv.Set_Summ1(amount);
			int r = drv.CashIncome();
			checkResult(r);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result.code = 1712;
			result.description = String.format(
					Locale.getDefault(),
					"Ошибка внесения средств %d: %s",
					this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
			this.drv.FNCancelDocument();
			return result;
		}

		Log.i(TAG, "CashIn done.");
		return result;
	}

	/**
	 * Изъятие средств
	 * @param amount - сумма в копейках
	 * @return CRMActionResult
	 */
	@Override
	public CRMActionResult cashOut(final int amount) {
		CRMActionResult result = new CRMActionResult();
		result.message = "Печать чека изъятия";
		_prepareCheck();

		try {
			drv.Set_Password(30L);
			Log.i(TAG, "CashOut sum = " + amount);
			drv.Set_Summ1(amount);
			int r = drv.CashOutcome();
			checkResult(r);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// Shares code 1713 with sale's unknown single payment type.
			result.code = 1713;
			result.description = String.format(
					Locale.getDefault(),
					"Ошибка изъятия средств %d: %s",
					this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
			this.drv.FNCancelDocument();
			return result;
		}

		Log.i(TAG, "CashOut done.");
		return result;
	}

	/**
	 * Correction 54ФЗ
	 *
	 * @param correctionJson json-строка объекта Correction
	 * @return CRMActionResult
	 */
	@Override
	public CRMActionResult correction(final String correctionJson) {
		CRMActionResult r = new CRMActionResult();
		r.message = "Печать чека коррекции";

		// Runs before the JSON is parsed, so even an unknown correction type opens the session or
		// cancels an old document first.
		_prepareCheck();

		int calculation_sign;
		Correction correction = gson.fromJson(correctionJson, Correction.class);
		Log.d(TAG, "Print correction receipt:" +
				"\n\tDescription: " + correction.getDescription() +
				"\n\tSumm: " + correction.getSumm() +
				"\n\tType: " + correction.getType() +
				"\n\tPaymentType: " + correction.getPayment_type());

		// Type 0 maps to calculation sign 1 and type 1 to sign 3; any other type is rejected.
		switch (correction.getType()) {
			case 0:
				calculation_sign = 1;
				break;
			case 1:
				calculation_sign = 3;
				break;
			default:
				Log.e(TAG, "Неизвестный тип чека коррекции" + correction.getType());
				r.code = 1714;
				r.description = "Неизвестный тип чека коррекции" + correction.getType();
				this.drv.FNCancelDocument();
				return r;
		}

		this.drv.Set_TaxType(1);
		this.drv.Set_CorrectionType(0);
		this.drv.Set_CalculationSign(calculation_sign);

		// Summ1 always carries the total. Payment type 0 also puts it in Summ2, type 1 in Summ3,
		// and any other type leaves both at 0.
		this.drv.Set_Summ1(correction.getSumm());
		this.drv.Set_Summ2(correction.getPayment_type() == 0 ? correction.getSumm() : 0L);
		this.drv.Set_Summ3(correction.getPayment_type() == 1 ? correction.getSumm() : 0L);

		if (drv.FNBuildCorrectionReceipt2() != 0) {
			r.code = 1715;
			r.description = String.format(
					Locale.getDefault(),
					"Ошибка при печати чека коррекции %d: %s",
					this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
			this.drv.FNCancelDocument();
			return r;
		}
		return r;
	}

	@Override
	public CRMActionResult updateCCMSettings(final String ccmSettingsJson) {
		CRMActionResult r = new CRMActionResult();
		r.message = "Установка общих настроек ККТ";

		CCMSettings settings = gson.fromJson(ccmSettingsJson, CCMSettings.class);
		this.drv.Set_Password(30L);

		try {
			Log.i(TAG, "Update cashier name: " + settings.getCashierName());
			// The cashier name is written to rows 1 and 30 of table 2. A write failure stops the
			// remaining writes, and the exception is caught below and reported in r.
			WriteStringToTable(2,
					1,
					2,
					settings.getCashierName());
			WriteStringToTable(2,
					30,
					2,
					settings.getCashierName());
			Log.i(TAG, "Update auto encashments flag: " + settings.isAutoEncashmentsEnabled());
			WriteIntToTable(1,
					1,
					2,
					settings.isAutoEncashmentsEnabled() ?
						1 :
						0
			);
		} catch (ShtrihResultException expt) {
			Log.e(TAG, "Error on updateCCMSettings:", expt);
			r.code = 500;
			r.description = String.format(
					Locale.getDefault(),
					"Ошибка установки настроек ККТ %d: %s",
					this.drv.Get_ResultCode(), this.drv.Get_ResultCodeDescription());
		}

		return r;
	}


	public boolean connectUSB() {
		return false;
	}
//endregion API Methods

}
