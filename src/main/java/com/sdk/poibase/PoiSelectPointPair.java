/*
 * Pairs one selected POI with its address type, source type and owning city, and reports whether
 * that POI carries base info; PoiSelectParam keeps one such pair for the start and one for the
 * end.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/**
 * 选择到的POI
 */
public class PoiSelectPointPair implements Serializable, Cloneable {
	private static final long serialVersionUID = -8924097149589702118L;
	/**
	 * 出发地 目的地 城市类型
	 */
	public int addressType;

	/**
	 * 地址信息
	 */
	public RpcPoi rpcPoi;

	/**
	 * 地址信息的来源
	 */
	public int sourceType;

	/**
	 * 城市信息 当前地址所属的城市信息
	 */
	public RpcCity rpcCity;

	public PoiSelectPointPair(){};

	/**
	 * 判断address属性是否为空
	 */
	public boolean isRpcPoiNotempty() {
		boolean isRpcNotEmpty = true;

		// The flag drops from its default true only when rpcPoi is null or its isBaseInforNotEmpty
		// returns false.
		if (rpcPoi == null || !rpcPoi.isBaseInforNotEmpty()) {
			isRpcNotEmpty = false;
		}

		return isRpcNotEmpty;
	}

	@Override
	public String toString() {
		return "PoiSelectPointPair{" +
				"addressType=" + addressType +
				", rpcPoi=" + rpcPoi +
				", sourceType=" + sourceType +
				", rpcCity=" + rpcCity +
				'}';
	}

	public PoiSelectPointPair(RpcPoi poi){
		this.rpcPoi = poi;
	}

	@Override
	public PoiSelectPointPair clone() {
		PoiSelectPointPair o = null;
		try {
			// Object.clone copies the four fields shallowly, so the copy shares rpcPoi and rpcCity
			// with the original; the catch cannot trigger because this class implements Cloneable.
			o = (PoiSelectPointPair) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
