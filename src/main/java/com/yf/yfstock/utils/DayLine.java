/*
 * When run as a standalone program, reads a binary file of fixed 32-byte daily records into a list
 * of DayStock objects, one per record. Each record is eight ints read in a fixed order. Each int
 * passes through FormatTransfer.toHH and then lBytesToInt, and is stored on DayStock as a String.
 */
package com.yf.yfstock.utils;

import com.yf.yfstock.optional.dto.DayStock;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DayLine {

	public static void main(String[] args) {

		try {
			String file = "D:\\new_gxzq_v6\\vipdoc\\sh\\lday\\sh000030.day";

			FileInputStream stream = new FileInputStream(file);
			DataInputStream fromFile = new DataInputStream(stream);
			// 每条日线记录 32 字节，由 8 个小端 int 组成
			int zxrq = fromFile.available() / 32;
			ArrayList<DayStock> dayStockList = new ArrayList<DayStock>();
			if (fromFile.available() > 0) {
				for (int i = 0; i < zxrq; i++) {
					DayStock dayStock = new DayStock();
					int rq = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt()));
					// Prices are stored as scaled ints; dividing by 100.0 gives a double, so 1234
					// becomes 12.34. The date, amount, vol and reserved fields are kept unscaled.
					double open = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt())) / 100.0;
					double high = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt())) / 100.0;
					double low = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt())) / 100.0;
					double close = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt())) / 100.0;
					int amount = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt()));
					int vol = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt()));
					// Read order must match the record layout (date, open, high, low, close,
					// amount, vol, reserved); skipping one read would shift every later field and
					// record by four bytes.
					int reserved = FormatTransfer.lBytesToInt(FormatTransfer
							.toHH(fromFile.readInt()));

					dayStock.setRq(rq + "");
					dayStock.setOpen(open + "");
					dayStock.setHigh(high + "");
					dayStock.setLow(low + "");
					dayStock.setClose(close + "");
					dayStock.setAmount(amount + "");
					dayStock.setVol(vol + "");
					dayStock.setReserved(reserved + "");
					dayStockList.add(dayStock);
				}
			}
			fromFile.close();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
