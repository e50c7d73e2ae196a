/*
 * Holds the address as eleven separate strings with plain accessors. Nothing is checked or
 * combined, so any field may be null. The geo tag is a single string rather than separate latitude
 * and longitude fields as in CustomerDetailsVO.
 */
package com.raltevan.vo;

import java.io.Serializable;

/**
 * One postal and contact address of the merchant, as the merchant profile returns it.
 */
public class AddressVO implements Serializable {

	/**
	 * The class's own version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String landmark;
	private String city;
	private String region;
	private String country;
	private String zipCode;
	/**
	 * The telephone and mobilephone numbers are stored separately, and either may be absent.
	 */
	private String telephone;
	private String mobilephone;
	private String email;
	private String geoTag;
	private String website;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGeoTag() {
		return geoTag;
	}

	public void setGeoTag(String geoTag) {
		this.geoTag = geoTag;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
