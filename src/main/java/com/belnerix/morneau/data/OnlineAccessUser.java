/*
 * Keeps one process-wide object that holds what a user enters across screens: the choice lists to
 * offer, the values chosen, personal details, phone entries and additional individuals. Callers
 * reach it through getInstance, which returns the object built when the class loads, or through
 * getInstanceNew, which swaps in an empty one. Choice lists and chosen values are separate fields,
 * and the class never checks one against the other. Every field starts at its Java default (null,
 * false or 0) and changes only through the setters and addPhone. Lists are kept by reference, not
 * copied.
 */
package com.belnerix.morneau.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton class, stores the user object
 *
 */
public class OnlineAccessUser {

    /**
     * Built eagerly when the class loads, so getInstance never returns null. Only getInstanceNew
     * replaces it.
     */
    private static OnlineAccessUser instance = new OnlineAccessUser();

    /**
     * Options offered for the branch. The chosen value is stored separately in branch, and nothing
     * checks that it appears in this list.
     */
    private List<SelectItem> branchList;

    /**
     * False on a new or reset instance. This class only stores the flag and never acts on it.
     */
    private boolean openCase;

    private String selectedIssue;

    private boolean ecFlow;

    private List<SelectItem> relationTypes;

    /**
     * The setters assign these without this. because the parameter names differ only in case. The
     * bean property names come from getRequestTypeList and getRequestorTypeList, not from these
     * field names.
     */
    private List<SelectItem> RequestTypeList;
    private List<SelectItem> RequestorTypeList;

    private List<SelectItem> gender;
    /**
     * Holds the chosen contact method as a String. The options list is preferredContactMethod, a
     * different field with a similar name.
     */
    private String preferredMethodContact;
    private List<SelectItem> preferredLanguage;
    /**
     * Options list for phone type. Each PhoneIndividuals entry keeps its own String phoneType, and
     * no code links that String to this list.
     */
    private List<SelectItem> phoneType;

    /**
     * Stays 0 until setOrganizationId runs, so 0 also means unset.
     */
    private int OrganizationId;

    private String firstName;
    private String lastName;

    private String requestorType;

    /**
     * Date is mutable and is stored by reference, so changing the caller's Date later also changes
     * this value.
     */
    private Date dob;

    private String selectedGender;
    private String selectedPreferredLanguage;

    private String email;

    private String requestType;

    private String location;

    private boolean receivePromotionEmail;

    /**
     * Null until addPhone or setPhones runs, so getPhones can return null.
     */
    private List<PhoneIndividuals> phones;


    private String branch;

    /**
     * Null until setIndividuals runs. Unlike phones, no method here creates or appends to this
     * list, so callers must supply it.
     */
    private List<AdditionalIndividuals> individuals;

    private String selectedSolution;

    private List<SelectItem> preferredContactMethod;

    /**
     * Private, so instances come only from getInstance or getInstanceNew.
     */
    private OnlineAccessUser() {

    }

    /**
     * Non-static inner class, so each entry holds a hidden reference to the OnlineAccessUser that
     * created it. Outside code needs user.new PhoneIndividuals(...), and addPhone does this for
     * the current instance.
     */
    public class PhoneIndividuals{

        private String phoneNumber;
        private String phoneType;
        private boolean leaveMsg;

        public PhoneIndividuals(String phoneNumber, String phoneType, boolean leaveMsg) {
            this.phoneNumber = phoneNumber;
            this.phoneType = phoneType;
            this.leaveMsg = leaveMsg;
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
     * Also a non-static inner class, so outside code creates it as user.new
     * AdditionalIndividuals(...), bound to one OnlineAccessUser.
     */
    public class AdditionalIndividuals{

        private String firstName;
        private String lastName;
        private String dependentType;
        private Date dob;

        /**
         * Leaves all four fields null so the entry can be filled through the setters afterward.
         */
        public AdditionalIndividuals(){

        }

        public AdditionalIndividuals(String firstName, String lastName, String dependentType, Date dob) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.dependentType = dependentType;
            this.dob = dob;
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

    /**
     * Returns the current shared object. After getInstanceNew, later calls return the new one,
     * while references fetched earlier still point to the old object and its data.
     */
    public static OnlineAccessUser getInstance() {
        return instance;
    }

    /**
     * Replaces the shared object with an empty one and returns it. Nothing carries over, so lists
     * such as branchList and gender must be set again on the new object.
     */
    public static OnlineAccessUser getInstanceNew(){
        instance = new OnlineAccessUser();
        return  instance;
    }


    public boolean isOpenCase() {
        return openCase;
    }

    public void setOpenCase(boolean openCase) {
        this.openCase = openCase;
    }

    public String getSelectedIssue() {
        return selectedIssue;
    }

    public void setSelectedIssue(String selectedIssue) {
        this.selectedIssue = selectedIssue;
    }

    public boolean isEcFlow() {
        return ecFlow;
    }

    public void setEcFlow(boolean ecFlow) {
        this.ecFlow = ecFlow;
    }

    public List<SelectItem> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<SelectItem> branchList) {
        this.branchList = branchList;
    }

    public List<SelectItem> getRelationTypes() {
        return relationTypes;
    }

    public void setRelationTypes(List<SelectItem> relationTypes) {
        this.relationTypes = relationTypes;
    }

    public List<SelectItem> getRequestTypeList() {
        return RequestTypeList;
    }

    public void setRequestTypeList(List<SelectItem> requestTypeList) {
        RequestTypeList = requestTypeList;
    }

    public List<SelectItem> getRequestorTypeList() {
        return RequestorTypeList;
    }

    public void setRequestorTypeList(List<SelectItem> requestorTypeList) {
        RequestorTypeList = requestorTypeList;
    }

    public List<SelectItem> getGender() {
        return gender;
    }

    public void setGender(List<SelectItem> gender) {
        this.gender = gender;
    }

    public List<SelectItem> getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(List<SelectItem> preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    /**
     * Returns the options list, not the String phoneType held by a PhoneIndividuals entry.
     */
    public List<SelectItem> getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(List<SelectItem> phoneType) {
        this.phoneType = phoneType;
    }

    public List<SelectItem> getPreferredContactMethod() {
        return preferredContactMethod;
    }

    public void setPreferredContactMethod(List<SelectItem> preferredContactMethod) {
        this.preferredContactMethod = preferredContactMethod;
    }

    public int getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(int organizationId) {
        OrganizationId = organizationId;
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

    /**
     * Returns the stored list itself, so any addition or removal the caller makes changes this
     * object's phones.
     */
    public List<PhoneIndividuals> getPhones() {
        return phones;
    }

    /**
     * Keeps the given list reference, and later addPhone calls append to that same list.
     */
    public void setPhones(List<PhoneIndividuals> phones) {
        this.phones = phones;
    }

    public boolean isReceivePromotionEmail() {
        return receivePromotionEmail;
    }

    public void setReceivePromotionEmail(boolean receivePromotionEmail) {
        this.receivePromotionEmail = receivePromotionEmail;
    }

    /**
     * The list returned is the stored one, so changes made through it show up in this object.
     */
    public List<AdditionalIndividuals> getIndividuals() {
        return individuals;
    }

    public void setIndividuals(List<AdditionalIndividuals> individuals) {
        this.individuals = individuals;
    }
    /**
     * Appends a phone entry, not an additional individual. It creates the list on first use and
     * does not check for duplicates.
     */
    public void addPhone(String phoneNumber, String phoneType, boolean leaveMsg){
        // Because of this step, setPhones(null) makes the next addPhone call start a fresh list.
        if(phones == null){
            phones = new ArrayList<>();
        }
        // The entry is bound to this instance as its enclosing object, so it stays with this user
        // even after getInstanceNew swaps the shared one.
        phones.add(new PhoneIndividuals(phoneNumber, phoneType, leaveMsg));
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * A plain String with no matching options list in this class, unlike most other chosen values.
     */
    public String getSelectedSolution() {
        return selectedSolution;
    }

    public void setSelectedSolution(String selectedSolution) {
        this.selectedSolution = selectedSolution;
    }
}
