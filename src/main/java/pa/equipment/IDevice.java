package pa.equipment;

import pa.tools.StringParams;

/**
 * A device of the library: connected with named parameters, each call leaves its result code in
 * getLastError() (0 - no error).
 */
public interface IDevice {

	public boolean connect();

	public boolean disconnect();

	public boolean isConnected();

	public boolean setParams(StringParams params);

	public StringParams getParams();

	public void setParam(String paramName, String paramValue);

	public String getParam(String paramName);

	public int getLastError();

	public boolean test();
}
