/*
 * Talks to a USB-attached scale over a CDC-ACM serial port to read a weight. Connect finds the
 * first matching driver and opens a port at 9600 baud, asking the user for USB permission if
 * needed. It then checks the link by sending a command. The port and connection it stores are the
 * state every later call uses. cmdExecute frames a command with a length byte and an XOR checksum,
 * writes it, and reads until a frame echoing the command arrives, retrying and finally
 * reconnecting on I/O errors. GetWeight chains three commands (read the channel, read that
 * channel's exponent, read the raw weight) and then scales the result.
 */
package ru.syvario.android.cashbox.scale;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import jpos.Scale;

/**
 * Connect must succeed before GetWeight, since cmdExecute writes to sPort without a null check; a
 * null sPort throws inside the try and ends as a null result.
 */
public class ShtrihScale extends AbstractScale {

    private Context context;
    private static Scale scale;

    private static String deviceName = null;
    private final static String TAG = "ShtrihScale";

    /**
     * Obtained once in the constructor from the passed Context and reused for probing, opening
     * devices and permission requests.
     */
    private UsbManager mUsbManager = null;
    private UsbSerialDriver driver = null;
    /**
     * A non-null sPort is what Connect takes to mean the link is already set up; Disconnect clears
     * it and sConnection together.
     */
    private UsbSerialPort sPort = null;
    private UsbDeviceConnection sConnection = null;
    /**
     * Set only while cmdExecute is reconnecting, so that command failures inside the nested
     * Connect and CheckConnection do not start another reconnect.
     */
    private boolean reconnecting = false;

    public ShtrihScale(Context context) {

        this.context = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }


    /**
     * Hex for logs via an unsigned BigInteger, so leading zero bytes vanish: {0x00, 0x0A} prints
     * "a", and an empty array prints "0".
     */
    private String bytesToString(byte[] bytes) {
        return new BigInteger(1, bytes).toString(16);
    }

    /**
     * BigInteger may prepend a sign byte, so "ff" yields two bytes, {0x00, 0xFF}.
     */
    private byte[] stringToBytes(String str) {

        return new BigInteger(str, 16).toByteArray();
    }

    /**
     * Starts a command with a failed-attempt count of 0.
     */
    private byte[] cmdExecute(byte cmd, byte[] cmd_params) {

        return (cmdExecute(cmd, cmd_params, 0));
    }

    /**
     * Returns the whole response frame (start byte, length and command at bytes 0 to 2, payload
     * after), or null when all retries and the one reconnect fail or the thread is interrupted.
     * repeat counts failed attempts: 0 and 1 lead to another try, 2 leads to the reconnect.
     */
    private byte[] cmdExecute(byte cmd, byte[] cmd_params, int repeat) {

        byte[] ACK = new byte[] {0x05};
        byte[] response_buf;
        int len;

        Log.i(TAG, "Execute request("+bytesToString(new byte[] {cmd})+"): " + bytesToString(cmd_params));

        try {

            Log.d(TAG, "Generate request.");

            // генерация сообщения
            byte msg_len = (byte) (cmd_params.length + 1);
            // Counts the command byte plus its parameters; as a signed byte it stays positive only
            // while there are fewer than 127 parameters.
            Log.d(TAG, "msg_len = " + msg_len);
            // Three bytes besides the counted ones: start byte 0x02, the length byte, and the
            // trailing checksum.
            byte[] msg_bytes = new byte[3 + msg_len];
            int msg_bytes_cnt = 0;

            // заголовок сообщения
            msg_bytes[msg_bytes_cnt] = 0x02; msg_bytes_cnt++;
            msg_bytes[msg_bytes_cnt] = msg_len; msg_bytes_cnt++;
            msg_bytes[msg_bytes_cnt] = cmd; msg_bytes_cnt++;
            Log.d(TAG, "msg_bytes = " + bytesToString(msg_bytes));

            // параметры сообщения
            for (int i = 0; i < msg_len - 1; i++) {
                Log.d(TAG, "msg byte ("+i+") = " + cmd_params[i]);
                msg_bytes[msg_bytes_cnt] = cmd_params[i]; msg_bytes_cnt++;
            }
            Log.d(TAG, "msg_bytes = " + bytesToString(msg_bytes));

            // crc
            // LRC
            // начальное значение - длина сообщения, затем XOR с байтами сообщения
            byte crc;
            // Worked example: command 0xEA with no parameters gives msg_len 1, checksum 0x01 ^
            // 0xEA = 0xEB, and the frame 02 01 EA EB.
            crc = msg_len;
            crc ^= cmd;
            for (int i = 0; i < cmd_params.length; crc ^= cmd_params[i], i++);
            Log.d(TAG, "crc = " + crc);

            msg_bytes[msg_bytes_cnt] = crc; msg_bytes_cnt++;

            Log.d(TAG, "Write request(" + msg_bytes_cnt + " bytes): " + bytesToString(msg_bytes));
            // Writes the whole frame with a 2000 ms timeout; an I/O failure here jumps to the
            // retry logic below.
            sPort.write(msg_bytes, 2000);

            // цикл. пока не получим ответ
            while (true) {

                // Only a frame echoing cmd or an exception ends this loop. If the device stays
                // silent for a whole read timeout, the read counts as an IOException.
                response_buf = new byte[255];

                // Reads at most 255 bytes with a 2000 ms timeout; a fresh buffer is needed each
                // pass because the previous one was replaced by a trimmed copy.
                len = sPort.read(response_buf, 2000);

                if (len == 0) {
                    Log.d(TAG, "0-byte response.");
                    throw new IOException("0-byte response.");
                } else {

                    // Trims to the bytes actually read, so the returned array's length is the real
                    // frame length.
                    response_buf = Arrays.copyOfRange(response_buf, 0, len);
                    Log.d(TAG, "Get response(" + len + " bytes): " + bytesToString(response_buf));

                    // если получили ACK
                    if (response_buf[0] == 0x06) {

                        // продолжаем ждать
                        Log.d(TAG, "ACK received, wait.");

                        // отправим в ответ ENQ
                        Log.d(TAG, "Resend ENQ.");
                        // Answers with the single byte 0x05 held in ACK, then waits 500 ms before
                        // the next read.
                        sPort.write(ACK, 1000);
                        Thread.sleep(500);

                        // если получили NAK
                    } else if (response_buf[0] == 0x15) {

                        // продолжаем ждать
                        Log.d(TAG, "NAK received, retry.");

                        // отправим в ответ ENQ
                        Log.d(TAG, "Resend ENQ.");
                        // Unlike the ACK branch, no pause follows, so the next read starts at
                        // once.
                        sPort.write(ACK, 1000);

                        // получен ответ на команду
                    } else if ((response_buf[0] == 0x02) && (response_buf[2] == cmd)) {

                        Log.d(TAG, "CMD response received");

                        break;
                    } else {
                        // Any other first byte is logged and dropped, and the loop reads again
                        // after 300 ms.
                        Thread.sleep(300);
                        Log.w(TAG, "Unknown response format: " + bytesToString(response_buf));
                    }
                }
            }

            Log.i(TAG, "Valid response received: " + bytesToString(response_buf));

            return response_buf;

        } catch (IOException e) {
            Log.e(TAG, "scaleShtrihConnect IOException: " + e.toString());
            try {
                try {
                    Log.i(TAG, "wait 500ms");
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // With the first call at 0, the command is sent three times in all before a
                // reconnect is tried, each failure followed by the 500 ms pause.
                if (repeat < 2) {
                    Log.i(TAG, "repeat: " + cmd + ":" + Arrays.toString(cmd_params));

                    return cmdExecute(cmd, cmd_params, repeat + 1);

                } else if (!reconnecting) {
                    reconnecting = true;
                    try {
                        try {
                            // The result of Connect is ignored, and the call restarts with the count
                            // reset to 0. Failures during a reconnect return null without another one.
                            Disconnect();
                            Thread.sleep(500);
                            Connect();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        return cmdExecute(cmd, cmd_params);
                    } finally {
                        // Cleared only after the nested call has returned, so every command sent
                        // during the reconnect sees the flag set.
                        reconnecting = false;
                    }
                }
            } catch (IOException e1) {
                Log.e(TAG, "scaleShtrihConnect IOException on reconnect: " + e.toString());
                e1.printStackTrace();
            }
        } catch (InterruptedException e) {
            // Interruption from the sleeps is logged and ends with null, not rethrown.
            Log.e(TAG, "scaleShtrihConnect InterruptedException: " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as a null sPort before Connect has succeeded, also ends
            // with null.
            Log.e(TAG, "scaleShtrihConnect Exception: " + e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Проверка соединения с весами
     * после подключения, так проверяется соединение на работоспособность
     *
     * @return true - соединение существует и работоспособно
     */
    private boolean CheckConnection() {
        byte[] response;

        Log.d(TAG, "CheckConnection();");

        // чтобы проверить соединение
        // посылаем ENQ, запрос реального времени
        // если мы получим в ответ байт состояния,
        // то соединение рабочее
        response = cmdExecute ((byte) 0x05, new byte[] {});

        Log.d(TAG, "CheckConnection() result = " + (response != null ? bytesToString(response) : null));

        // A null here means cmdExecute has already retried and possibly reconnected; one more
        // probe with command 0xE8 and parameter 0 then decides the result, and the content of
        // either reply is not inspected.
        if (response == null) {
            // возмоно проблема
            Log.d(TAG, "CheckConnection() repeat!");
            // или нет
            // повторим
            response = cmdExecute((byte) 0xE8, new byte[]{0});
            if (response != null) return (true);
            else return (false);
        } else return (true);
    }

    //Восстановление соединения с весами
    private void Reconnect() throws IOException {

        // Unlike Connect, it does not stop at the first port that opens, so the last openable port
        // of the current driver wins; driver must already have been set by Connect.
        for (UsbSerialPort port : driver.getPorts()) {

            UsbDeviceConnection connection = mUsbManager.openDevice(port.getDriver().getDevice());
            if (connection != null) {
                sPort = port;
                sConnection = connection;
            }
        }
        // открываем
        if (sConnection != null) {
            sPort.open(sConnection);
            // Same settings as Connect: 9600 baud, 8 data bits, 1 stop bit, parity 0.
            sPort.setParameters(9600, 8, 1, 0);
        }
    }

    // флаг согласия на подключение по USB
    final private static String ACTION_USB_PERMISSION = "ru.syvario.android.USB_PERMISSION";

    /**
     * Blocks the calling thread up to 15 seconds for the user's answer to the USB permission
     * dialog; a timeout or denial returns false. The one-element array lets the anonymous receiver
     * store the result and also serves as the monitor for wait and notify.
     */
    private boolean requestPermission(UsbDevice usbDevice, UsbManager usbManager) throws InterruptedException {
        final Boolean[] reqresult = {false};
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reqresult[0] = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                synchronized (reqresult) {
                    reqresult.notify();
                }
            }
        };
        // The broadcast action must equal the filter's action below, or the receiver never sees
        // the answer.
        PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        context.registerReceiver(br, filter);
        usbManager.requestPermission(usbDevice, pi);
        // ждем ответ
        try {
            synchronized (reqresult) {
                reqresult.wait(15 * 1000);
            }
        } finally {
            // Unregistered in finally, so the receiver does not outlive the call even when the
            // wait is interrupted.
            context.unregisterReceiver(br);
        }
        // результат
        return (reqresult[0]);
    }


    //Отключение от весов
    private void Disconnect () throws IOException {

        // закрываем порт
        if (sPort != null) sPort.close();
        if (sConnection != null) sConnection.close();

        // Both fields are nulled so the next Connect runs full device discovery.
        sPort = null;
        sConnection = null;

    }

    @Override
    public boolean Connect() throws InterruptedException {

        // пример получения списка устройств

        if (sPort == null) {
            // Discovery runs only when no port is stored; otherwise Connect just re-checks the
            // existing link.
            try {

                //подождем окончания подключения
                Thread.sleep(500);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Find all available drivers from attached devices.
            UsbSerialProber prober = new UsbSerialProber(new ProbeTable().addProduct(8137, 32931, CdcAcmSerialDriver.class));


            // Cleared so a driver from an earlier call is not reused when no matching device is
            // attached.
            driver = null;

            // Takes the first driver whose product id matches the one registered in the probe
            // table.
            for (final UsbSerialDriver _driver : prober.findAllDrivers(mUsbManager)) {
                if (_driver.getDevice().getProductId() == 32931) {
                    Log.d(TAG, "Found Shtrih-M driver = " + _driver.toString());
                    driver = _driver;
                    break;
                }
            }

            if (driver == null) {
                Log.w(TAG, "Shtrih-M driver not found.");
                return false;
            }

            // Opening fails without USB permission; the code then asks for it and, if granted,
            // tries once more. A denied port is skipped, and the loop stops at the first port that
            // opens.
            for (UsbSerialPort port : driver.getPorts()) {

                UsbDeviceConnection connection = mUsbManager.openDevice(port.getDriver().getDevice());
                if (connection != null) {
                    sPort = port;
                    sConnection = connection;
                    break;
                } else {
                    Log.e(TAG, "Error opening connection: " + port.getDriver().getDevice());
                    if (!requestPermission(driver.getDevice(), mUsbManager)) {
                        continue;
                    }
                    // после разрешения повторим попытку открыть соединение
                    connection = mUsbManager.openDevice(port.getDriver().getDevice());
                    if (connection != null) {
                        sPort = port;
                        sConnection = connection;
                        break;
                    }
                }
            }
            // открываем
            if (sPort != null) {
                // An open or setParameters failure is only logged; sPort stays set, so
                // CheckConnection below decides the result.
                try {
                    sPort.open(sConnection);
                    sPort.setParameters(9600, 8, 1, 0);
                } catch (IOException e) {
                    Log.e(TAG, "Error opening port.");
                    e.printStackTrace();
                }
            }
        }

        // Both a fresh discovery and an already stored port end here with the same check.
        if (sPort != null) {
            return CheckConnection();
        } else {
            return false;
        }
    }


    @Override
    public float GetWeight() {

        // читаем канал взвешивания
        byte[] scale_channel_response_buf = cmdExecute((byte) 0xEA, new byte[]{});
        // Each step returns 0 on failure, so a caller cannot tell a failed read from an empty
        // scale; byte 3 of every reply is an error code where 0 means success.
        if (scale_channel_response_buf == null) {
            Log.e(TAG, "Can't read scale channel, connection error");
            return 0;
        } else {
            // проверка на ошибку
            if (scale_channel_response_buf[3] != 0) {
                Log.e(TAG, "Can't read scale channel, error = " + scale_channel_response_buf[3]);
                return 0;
            } else {

                // узнаем до скольки знаков распознает вес -  вытаскиваем параметр
                // канала описанный в документации S1_20 (Описание допустимых значений параметра)
                byte[] channel_params_response_buf = cmdExecute((byte) 0xE8, new byte[]{scale_channel_response_buf[4]});
                // The channel number sent here is byte 4 of the 0xEA reply.
                if (channel_params_response_buf == null) {
                    Log.e(TAG, "Can't read channel params, connection error");
                    return 0;
                } else {
                    // проверка на ошибку
                    if (channel_params_response_buf[3] != 0) {
                        Log.e(TAG, "Can't read channel params, error = " + channel_params_response_buf[3]);
                        return 0;
                    } else {
                        // разбираем ответ
                        byte exponent = channel_params_response_buf[7];
                        // Byte 7 is a signed power of ten; for example -3 means the raw weight
                        // counts thousandths.
                        Log.i(TAG, "Weight exponent = " + exponent);

                        // получаем вес
                        byte[] weight_response_buf = cmdExecute((byte) 0x3A, new byte[]{0, 0, 3, 0});
                        // Command 0x3A is sent with the four fixed parameter bytes 0, 0, 3, 0.
                        if (weight_response_buf == null) {
                            Log.e(TAG, "Can't read weight, connection error");
                            return 0;
                        } else {
                            // проверка на ошибку
                            if (weight_response_buf[3] != 0) {
                                Log.e(TAG, "Can't read weight, error = " + weight_response_buf[3]);
                                return 0;
                            } else {
                                // разбираем ответ

                                // вес (байты 6-9, little-endian, 4 байта)
                                int weight = ByteBuffer.wrap(
                                        Arrays.copyOfRange(weight_response_buf, 6, 10)
                                ).order(ByteOrder.LITTLE_ENDIAN).getInt();

                                // Raw weight is a signed 32-bit count from bytes 6 to 9; for
                                // example 1250 with exponent -3 gives 1250 × 0.001 = 1.25,
                                // computed in double and then narrowed to float.
                                Log.i(TAG, "weigth = " + weight);

                                // корректируем значение
                                double pow_rslt = Math.pow(10, exponent);
                                // приводим результат к float
                                return (float) (weight * pow_rslt);
                            }
                        }
                    }
                }
            }
        }
    }
}
