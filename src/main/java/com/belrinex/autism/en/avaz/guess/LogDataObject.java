/*
 * Carries one log entry from LogData.logEvent to saveLog. The constructor keeps the event's
 * integer code rather than the enum and stamps the current time. logStat starts at 0 and logId at
 * "child", and the setters can change any field before saving.
 */
package com.belrinex.autism.en.avaz.guess;

import java.sql.Timestamp;

public class LogDataObject {

	int eventType;
	float logStat = 0;
	Timestamp timeStamp;
	String logId = "child";
	String logString;
	String userName;

	public LogDataObject(LogEventType event,String logString,String username){
		this.eventType = event.getValue();
		this.logString = logString;
		this.userName  = username;
		this.timeStamp = new Timestamp(System.currentTimeMillis());
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public float getLogStat() {
		return logStat;
	}

	public void setLogStat(float logStat) {
		this.logStat = logStat;
	}

	public Timestamp getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getLogString() {
		return logString;
	}

	public void setLogString(String logString) {
		this.logString = logString;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
