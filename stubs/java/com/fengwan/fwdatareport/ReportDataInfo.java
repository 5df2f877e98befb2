package com.fengwan.fwdatareport;

import java.util.LinkedHashMap;

/** Stand-in for the data report SDK's record: the fields that are set, in order. */
public class ReportDataInfo {
	private final LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();

	public void setKey(String key) { fields.put("key", key); }
	public void setBillNo(String billNo) { fields.put("billNo", billNo); }
	public void setStatus(String status) { fields.put("status", status); }
	public void setShopName(String shopName) { fields.put("shopName", shopName); }
	public void setShopPrice(int shopPrice) { fields.put("shopPrice", shopPrice); }
	public void setScene(int scene) { fields.put("scene", scene); }
	public void setLevel(int level) { fields.put("level", level); }
	public void setLevelStatus(int levelStatus) { fields.put("levelStatus", levelStatus); }
	public void setCostGold(int costGold) { fields.put("costGold", costGold); }
	public void setCurrGold(int currGold) { fields.put("currGold", currGold); }

	@Override
	public String toString() {
		return fields.toString();
	}
}
