/*
 * Writes one alarm record to a data stream as two ints and a long, then six modified-UTF strings,
 * then twelve ints for the start and end date and time. readFrom reads the record back in that
 * same positional order.
 */
package com.velrara.notification;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One saved alarm. writeTo and readFrom use the same field order; a null string is written as "".
 */
public class TianMaNotification
{
	public int mode;
	public int mInterval;
	public long triggerTime;
	public String mTodoKey;
	public String mMessage;
	public String mDesc;
	public String mUserData;
	public String entry;
	public String pkg;
	public int year, month, day, hour, minute, second;
	public int endYear, endMonth, endDay, endHour, endMinute, endSecond;

	public void writeTo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mode);
		dos.writeInt(mInterval);
		dos.writeLong(triggerTime);
		for (String s : new String[] { mTodoKey, mMessage, mDesc, mUserData, entry, pkg })
		{
			// writeUTF throws UTFDataFormatException when a string encodes to more than 65535
			// bytes, so one oversized message fails the whole write.
			dos.writeUTF(s == null ? "" : s);
		}
		for (int v : new int[] { year, month, day, hour, minute, second, endYear, endMonth, endDay, endHour, endMinute, endSecond })
		{
			dos.writeInt(v);
		}
	}

	public void readFrom(DataInputStream dis) throws IOException
	{
		// Fields are read by position with no tags or version, so any change to writeTo's order or
		// types must be made here in the same way.
		mode = dis.readInt();
		mInterval = dis.readInt();
		triggerTime = dis.readLong();
		mTodoKey = dis.readUTF();
		mMessage = dis.readUTF();
		mDesc = dis.readUTF();
		mUserData = dis.readUTF();
		entry = dis.readUTF();
		pkg = dis.readUTF();
		year = dis.readInt();
		month = dis.readInt();
		day = dis.readInt();
		hour = dis.readInt();
		minute = dis.readInt();
		second = dis.readInt();
		endYear = dis.readInt();
		endMonth = dis.readInt();
		endDay = dis.readInt();
		endHour = dis.readInt();
		endMinute = dis.readInt();
		endSecond = dis.readInt();
	}
}
