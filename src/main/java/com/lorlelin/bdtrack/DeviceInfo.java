package com.lorlelin.bdtrack;

/**
 * Read-only result. It can be built only through parse.
 */
public class DeviceInfo {

	private boolean success;
	private String deviceId;
	private String code;
	private String message;
	private String version;

	private DeviceInfo() {
	}

	public boolean isSuccess() {
		return success;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getVersion() {
		return version;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Reads all five keys and keeps each value's toString text, or null for a missing code or
	 * message. success is true only if that text is exactly "true".
	 */
	public static DeviceInfo parse(JsonObject json) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.deviceId = json.get("deviceid").toString();
		deviceInfo.success =json.get("success").toString().equals("true");
		deviceInfo.version = json.get("version").toString();
		deviceInfo.code = json.get("code") == null ? null : json.get("code").toString();
		deviceInfo.message = json.get("message") == null ? null : json.get("message").toString();

		return deviceInfo;
	}
}
