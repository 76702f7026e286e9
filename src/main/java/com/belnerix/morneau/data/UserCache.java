/*
 * Serializable user form data that is kept in a local file through LocalPersistence. getInstance
 * and save open a DatabaseAdapter and fetch GeneralData. If a user is logged in and that data is
 * missing or has caching disabled, the file is skipped: getInstance returns an empty cache and
 * save writes nothing. Otherwise getInstance reads the file, falling back to an empty cache when
 * the result is null, and save writes this object. delete removes the file without these checks.
 * Each getInstance call returns a new object, not a shared one.
 */
package com.belnerix.morneau.data;

import android.content.Context;

import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.util.LocalPersistence;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserCache implements Serializable {
	
	private String location;
	private String firstName;
	private String lastName;
	private Date dob;
	//main contact
	private String requestorType;
	private String requestType;
	private String selectedGender;
	private String selectedPreferredLanguage;
	//contact details
	private String email;
	private String preferredMethodContact;
	//phone number
	private List<PhoneIndividuals> phones;
	//additional individuals
	private List<AdditionalIndividuals> individuals;
	//right care
	private boolean receivePromotionEmail;
	private String branch;
	private String company;
	private String companyId;

	/**
	 * Static, so it is not serialized; reads, writes and deletes all use this one name, and files
	 * written under another name would no longer be found.
	 */
	private static String filename = "ucc";
	
	private UserCache() {
		
	}
	
	/**
	 * Locks the class. The finally block closes the database whether the check returns early,
	 * falls through or throws. If the file holds an object of another type, the cast throws
	 * ClassCastException.
	 */
	public static synchronized UserCache getInstance(final Context context) {
		/* Read the cache file unless a logged-in user has caching disabled
		 * (or no general data is available)
		 */
		DatabaseAdapter dba = new DatabaseAdapter(context);
		try {
			dba.open();
			GeneralData generalData = dba.fetchGeneralData();
			// Example: when logged out this is false whatever generalData holds, so the file is
			// read. When logged in it is true if generalData is null or has caching disabled.
			if((generalData == null || generalData.isCacheDisabled()) && SessionStore.getInstance().isLoggedIn()) {
				return new UserCache();
			} 
		} finally{
			dba.close();
		}
		UserCache cache = (UserCache) LocalPersistence.readObjectFromFile(context, filename);
		if(cache == null) {
			return new UserCache();
		}
		return cache;
	}
	
	/**
	 * No cache-disabled check here, so the file can be deleted even when getInstance and save
	 * ignore it.
	 */
	public static synchronized void delete(final Context context) {
		LocalPersistence.deleteFile(context, filename);
	}
	
	/**
	 * Locks this instance, not the class, so it does not exclude a concurrent getInstance or
	 * delete, which lock the class.
	 */
	public synchronized void save(final Context context) {
		/* Write the cache file unless a logged-in user has caching disabled
		 * (or no general data is available)
		 */
		DatabaseAdapter dba = new DatabaseAdapter(context);
		try {
			dba.open();
			GeneralData generalData = dba.fetchGeneralData();
			if((generalData == null || generalData.isCacheDisabled()) && SessionStore.getInstance().isLoggedIn()) {
				return;
			}
		} finally{
			dba.close();
		}
		// Writes the whole object graph, including the phone and individual lists when they are
		// set.
		LocalPersistence.witeObjectToFile(context, this, filename);
	}
	
	
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public Date getDob() {
		return dob;
	}
	public void setDob(Date dob) {
		this.dob = dob;
	}
	public String getRequestorType() {
		return requestorType;
	}
	public void setRequestorType(String requestorType) {
		this.requestorType = requestorType;
	}
	public String getRequestType() {
		return requestType;
	}
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public String getSelectedGender() {
		return selectedGender;
	}
	public void setSelectedGender(String selectedGender) {
		this.selectedGender = selectedGender;
	}
	public String getSelectedPreferredLanguage() {
		return selectedPreferredLanguage;
	}
	public void setSelectedPreferredLanguage(String selectedPreferredLanguage) {
		this.selectedPreferredLanguage = selectedPreferredLanguage;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPreferredMethodContact() {
		return preferredMethodContact;
	}
	public void setPreferredMethodContact(String preferredMethodContact) {
		this.preferredMethodContact = preferredMethodContact;
	}
	public List<PhoneIndividuals> getPhones() {
		return phones;
	}
	public void setPhones(List<PhoneIndividuals> phones) {
		this.phones = phones;
	}
	public List<AdditionalIndividuals> getIndividuals() {
		return individuals;
	}
	public void setIndividuals(List<AdditionalIndividuals> individuals) {
		this.individuals = individuals;
	}
	public boolean isReceivePromotionEmail() {
		return receivePromotionEmail;
	}
	public void setReceivePromotionEmail(boolean receivePromotionEmail) {
		this.receivePromotionEmail = receivePromotionEmail;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * A non-static inner class: each instance holds a reference to its enclosing UserCache, so it
	 * has to be created from one (cache.new PhoneIndividuals(...)). Serializing it also serializes
	 * that enclosing cache.
	 */
	public class PhoneIndividuals implements Serializable{
		private String phoneNumber;
		private String phoneType;
		private boolean leaveMsg;

		public PhoneIndividuals(String phoneNumber, String phoneType, boolean leaveMsg) {
			this.phoneNumber = phoneNumber;
			this.phoneType = phoneType;
			this.leaveMsg = leaveMsg;
		}
		public PhoneIndividuals() {
			super();
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}
		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
		public String getPhoneType() {
			return phoneType;
		}
		public void setPhoneType(String phoneType) {
			this.phoneType = phoneType;
		}
		public boolean isLeaveMsg() {
			return leaveMsg;
		}
		public void setLeaveMsg(boolean leaveMsg) {
			this.leaveMsg = leaveMsg;
		}
	}

	/**
	 * Non-static like PhoneIndividuals, so it needs an enclosing UserCache to create and carries
	 * that cache when serialized.
	 */
	public class AdditionalIndividuals implements Serializable{
		
		private String firstName;
		private String lastName;
		private String dependentType;
		private Date dob;

		public AdditionalIndividuals(String firstName, String lastName, String dependentType ,Date dob) {
			this.firstName = firstName;
			this.lastName = lastName;
			this.dependentType = dependentType;
			this.dob = dob;
		}
		public AdditionalIndividuals() {
			super();
		}

		public String getFirstName() {
			return firstName;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
		public String getLastName() {
			return lastName;
		}
		public void setLastName(String lastName) {
			this.lastName = lastName;
		}
		public String getDependentType() {
			return dependentType;
		}
		public void setDependentType(String dependentType) {
			this.dependentType = dependentType;
		}
		public Date getDob() {
			return dob;
		}
		public void setDob(Date dob) {
			this.dob = dob;
		}
	}
	
}
