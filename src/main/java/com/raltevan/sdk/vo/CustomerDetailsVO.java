/*
 * Adds customer contact and address fields to BaseVO's session fields, with plain accessors.
 * SignatureCapture puts one into a TransactionVO when the transaction has no customer of its own.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

/**
 * A customer as the customer list returns it, plus the location stamped on it before a payment.
 * It travels between screens as a Serializable extra.
 */
public class CustomerDetailsVO extends BaseVO implements Serializable {

	/**
	 * Declared again here because each Serializable class has its own version id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All text fields are null until set; nothing here checks their format.
	 */
	private String name;
	private String email;
	private String mobile;
	private String landline;
	private String building;
	private String street;
	private String locality;
	private String city;
	private String district;
	private String state;
	private String country;
	private String pincode;
	/**
	 * These are primitive doubles, so an unset location reads 0.0,0.0 rather than null. The class
	 * cannot tell that apart from a real point at 0,0.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLandline() {
		return landline;
	}

	public void setLandline(String landline) {
		this.landline = landline;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
