/*
 * Holds one provider's purchase setup: the parallel PID, PNAME and PDATA arrays become maps keyed
 * by each PDATA entry, and the app IDs are kept alongside them. The five static slots hold one
 * such instance per provider.
 */
package com.obvono.lib.utils;

import java.util.HashMap;

public class GzPurchaseData {
	//게임젠 고유의 구매정보들을 담아두는 곳
	
	private String PDATA[];
	private String AID = null;
	private String TID = null;
	private String ArmID = null;
	private HashMap<String,String> PID = new HashMap<String, String>();
	private HashMap<String,String> PNAME = new HashMap<String, String>();
	public static GzPurchaseData purchase_skt = null;
	public static GzPurchaseData purchase_kt  = null;
	public static GzPurchaseData purchase_lgt = null;
	public static GzPurchaseData purchase_mk  = null;
	public static GzPurchaseData purchase_az  = null;

	/**
	 * PID must have at least PDATA.length entries, or the loop throws
	 * ArrayIndexOutOfBoundsException; if a PDATA key appears twice, the later PID wins.
	 */
	public GzPurchaseData(String[] PID,String[] PDATA) {
		this.PDATA = PDATA;
		for(int i=0 ;i<PDATA.length;i++){
			this.PID.put(PDATA[i], PID[i]);
		}
	}
	
	public GzPurchaseData(String AID, String[] PID,String[] PDATA) {
		this.AID = AID;
		this.PDATA = PDATA;
		for(int i=0 ;i<PDATA.length;i++){
			this.PID.put(PDATA[i], PID[i]);
		}
	}
	
	/**
	 * Only this constructor fills PNAME, so for instances built by any other constructor getPNAME
	 * returns null.
	 */
	public GzPurchaseData(String AID, String TID, String[] PID, String[] PNAME, String[] PDATA) {
		this.AID = AID;
		this.TID = TID;
		this.PDATA = PDATA;
		for(int i=0 ;i<PDATA.length;i++){
			this.PID.put(PDATA[i], PID[i]);
			this.PNAME.put(PDATA[i],PNAME[i]);
		}
    }
	public GzPurchaseData(String ArmID,String AID,String[] PID,String[] PDATA) {
		this.ArmID = ArmID;
		this.AID = AID;
		this.PDATA = PDATA;
		for(int i=0;i<this.PDATA.length;i++){
			this.PID.put(PDATA[i], PID[i]);
		}
	}
	
	/**
	 * Returns null for a key that was not in PDATA.
	 */
	public String getPID(String p_data){
		return PID.get(p_data);
	}
	
	public String getPNAME(String p_data){
		return PNAME.get(p_data);
	}
	
	public String getAID(){	return AID; }
	public String getArmID(){
		// Instances built without an ArmID report their AID here.
		return ArmID != null ? ArmID : AID;
	}
	public String getTID(){	return TID; }
	
}
