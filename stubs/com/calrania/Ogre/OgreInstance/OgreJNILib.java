// Stand-in for the Ogre engine's native bridge (libOgre, not rebuilt): it keeps and prints what the
// game hands to the engine, so a start or a test can see it.
package com.calrania.Ogre.OgreInstance;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OgreJNILib {
	/** Every call the engine got, oldest first, as "name(args)". */
	public static final List<String> calls = new ArrayList<String>();
	public static byte[] lastBitmap;

	private static synchronized void record(String call) {
		calls.add(call);
		System.out.println("[engine] " + call);
	}

	public static void nativeInitBitmapDC(int width, int height, byte[] pixels) {
		lastBitmap = pixels;
		int inked = 0;
		for (int i = 3; i < pixels.length; i += 4) {
			if (pixels[i] != 0) {
				inked++;
			}
		}
		record("nativeInitBitmapDC(" + width + "x" + height + ", " + inked + " inked pixels)");
	}

	public static void setQuDao(String quDao) {
		record("setQuDao(" + quDao + ")");
	}

	public static void changeZhangHao() {
		record("changeZhangHao()");
	}

	public static void setOBBPath(String path) {
		record("setOBBPath(" + path + ")");
	}

	public static void nativeSetDeviceInfomation(String net, String id, String imsi, String mac, String phone, String model) {
		record("nativeSetDeviceInfomation(net=" + net + ", id=" + id + ", imsi=" + imsi + ", mac=" + mac
				+ ", phone=" + phone + ", model=" + model + ")");
	}

	public static void keyBordInputFinsh(String text) {
		record("keyBordInputFinsh(" + text + ")");
	}

	public static void destroy() {
		record("destroy()");
	}

	public static void nativeSetExternalAssetPath(String path) {
		record("nativeSetExternalAssetPath(" + path + ")");
	}

	public static void natvieSetSdcardSizeInfo(long cardSize, long freeSize) {
		record("natvieSetSdcardSizeInfo(" + cardSize + ", " + freeSize + ")");
	}

	/** The data is a count and then that many strings written with writeUTF (key, value, ...). */
	public static void setLoginDataFromQuDaoServerByteArray(byte[] data, int op) {
		StringBuilder text = new StringBuilder();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				text.append(i == 0 ? "" : ",").append(in.readUTF());
			}
		} catch (IOException e) {
			text.append("unreadable: ").append(e);
		}
		record("setLoginDataFromQuDaoServerByteArray([" + text + "], " + op + ")");
	}
}
