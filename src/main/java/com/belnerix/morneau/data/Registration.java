/*
 * Holds one set of entered values as a serializable bean: terms consent, name and company, three
 * phones each with a discreet-message flag, home address, emergency contact, coded choices as
 * ints, a birth date as a long, questionnaire answers, account fields and case identifiers. It has
 * no logic beyond getters and setters: no validation, no cross-field checks, and nothing that
 * compares the confirmation fields with their originals. Unset Strings are null, ints and the long
 * are 0, and booleans are false. Because no serialVersionUID is declared, Java computes one from
 * the class shape, so adding or removing fields changes the serialized form.
 */
package com.belnerix.morneau.data;

import java.io.Serializable;

/**
 * Only silences IDE inspections about access level and unused members, with no effect at compile
 * or run time.
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class Registration implements Serializable {
    // False unless setAgreedToTerms(true) is called. Nothing here stops other fields from being
    // set while it is false.
    private boolean agreedToTerms;

    private String companyName;

    private String firstName;

    private String lastName;

    private String divison;
    // Phone numbers are free Strings with no format check. Each has a discreetMsg flag below, but
    // the class does not link a flag to its number.
    private String phoneBus;
    private String phoneHome;
    private String phoneMobile;
    private String homeStreet;
    private String homeCity;
    private String homeProvince;
    private String homePostal;
    private String homeCountry;

    // Free text like the address fields. The class does not check that a telephone is present when
    // a name is.
    private String emergencyContactName;
    private String emergencyContactTelephone;

    // One flag per phone field, each false by default. Setting a flag never reads or requires the
    // matching number.
    private boolean discreetMsgBus;
    private boolean discreetMsgHome;
    private boolean discreetMsgMobile;

    // Coded selections stored as ints. Because 0 is both the default and a possible code, an unset
    // field cannot be told apart from an explicit 0.
    private int followUpMethod;

    private int gender;

    private int workStatus;

    // Plain int with no range check, so negative values are stored as given.
    private int yearsService;

    private int clientCategory;

    private String occupation;

    private String location;

    // A long that is 0 when unset. Its unit and origin are not defined here, so every caller must
    // agree on them.
    private long birthDate;

    // Yes/no answers default to false, which reads the same as an explicit no.
    private boolean immediateRiskHarm;

    private boolean concernedAlcoholDrugs;

    private String firstResponse;
    private String waysAddressYourIssue;
    private String lifeChanged;
    // Each yes/no flag has a free-text follow-up (whyFeelingDown, elaborateViolence). The text is
    // kept even when the flag is false, because the setters are independent.
    private boolean lastTwoWeeksFeelingDown;
    private String whyFeelingDown;
    private String interestsPleasures;
    private boolean experienceViolence;
    private String elaborateViolence;
    private String professionalHelpReceived;
    private String personalHistory;

    private String answer;
    // secretQuestion and question are two separate ints. No code here ties either of them to
    // answer, or one to the other.
    private int secretQuestion;
    private String emailAddress;
    // Confirmation copy. Nothing in this class compares it with emailAddress.
    private String emailAddressAgain;
    private String login;
    // Held as a plain String and serialized with the object, like every non-transient field.
    private String password;
    // Confirmation copy. Nothing in this class compares it with password.
    private String passwordAgain;
    private int question;

    // Kept as a String, unlike birthDate, which is a long. Its format is not enforced.
    private String ecDate;
    // Identifiers are kept as Strings, so no numeric parsing happens here.
    private String caseId;
    private String clientId;

    private boolean notifyEmail;
    private String url;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isAgreedToTerms() {
        return agreedToTerms;
    }

    public void setAgreedToTerms(boolean agreedToTerms) {
        this.agreedToTerms = agreedToTerms;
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

    public String getDivison() {
        return divison;
    }

    public void setDivison(String divison) {
        this.divison = divison;
    }

    public String getPhoneBus() {
        return phoneBus;
    }

    public void setPhoneBus(String phoneBus) {
        this.phoneBus = phoneBus;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public String getHomeStreet() {
        return homeStreet;
    }

    public void setHomeStreet(String homeStreet) {
        this.homeStreet = homeStreet;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }

    public String getHomeProvince() {
        return homeProvince;
    }

    public void setHomeProvince(String homeProvince) {
        this.homeProvince = homeProvince;
    }

    public String getHomePostal() {
        return homePostal;
    }

    public void setHomePostal(String homePostal) {
        this.homePostal = homePostal;
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public String getEmergencyContactTelephone() {
        return emergencyContactTelephone;
    }

    public void setEmergencyContactTelephone(String emergencyContactTelephone) {
        this.emergencyContactTelephone = emergencyContactTelephone;
    }

    public boolean isDiscreetMsgBus() {
        return discreetMsgBus;
    }

    public void setDiscreetMsgBus(boolean discreetMsgBus) {
        this.discreetMsgBus = discreetMsgBus;
    }

    public boolean isDiscreetMsgHome() {
        return discreetMsgHome;
    }

    public void setDiscreetMsgHome(boolean discreetMsgHome) {
        this.discreetMsgHome = discreetMsgHome;
    }

    public boolean isDiscreetMsgMobile() {
        return discreetMsgMobile;
    }

    public void setDiscreetMsgMobile(boolean discreetMsgMobile) {
        this.discreetMsgMobile = discreetMsgMobile;
    }

    public int getFollowUpMethod() {
        return followUpMethod;
    }

    // Accepts any int, with no check that it is one of the offered codes.
    public void setFollowUpMethod(int followUpMethod) {
        this.followUpMethod = followUpMethod;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getYearsService() {
        return yearsService;
    }

    public void setYearsService(int yearsService) {
        this.yearsService = yearsService;
    }

    public int getClientCategory() {
        return clientCategory;
    }

    public void setClientCategory(int clientCategory) {
        this.clientCategory = clientCategory;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    // Returns 0 when the value was never set.
    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public boolean isImmediateRiskHarm() {
        return immediateRiskHarm;
    }

    public void setImmediateRiskHarm(boolean immediateRiskHarm) {
        this.immediateRiskHarm = immediateRiskHarm;
    }

    public boolean isConcernedAlcoholDrugs() {
        return concernedAlcoholDrugs;
    }

    public void setConcernedAlcoholDrugs(boolean concernedAlcoholDrugs) {
        this.concernedAlcoholDrugs = concernedAlcoholDrugs;
    }

    public String getFirstResponse() {
        return firstResponse;
    }

    public void setFirstResponse(String firstResponse) {
        this.firstResponse = firstResponse;
    }

    public String getWaysAddressYourIssue() {
        return waysAddressYourIssue;
    }

    public void setWaysAddressYourIssue(String waysAddressYourIssue) {
        this.waysAddressYourIssue = waysAddressYourIssue;
    }

    public String getLifeChanged() {
        return lifeChanged;
    }

    public void setLifeChanged(String lifeChanged) {
        this.lifeChanged = lifeChanged;
    }

    public boolean isLastTwoWeeksFeelingDown() {
        return lastTwoWeeksFeelingDown;
    }

    public void setLastTwoWeeksFeelingDown(boolean lastTwoWeeksFeelingDown) {
        this.lastTwoWeeksFeelingDown = lastTwoWeeksFeelingDown;
    }

    public String getWhyFeelingDown() {
        return whyFeelingDown;
    }

    public void setWhyFeelingDown(String whyFeelingDown) {
        this.whyFeelingDown = whyFeelingDown;
    }

    public String getInterestsPleasures() {
        return interestsPleasures;
    }

    public void setInterestsPleasures(String interestsPleasures) {
        this.interestsPleasures = interestsPleasures;
    }

    public boolean isExperienceViolence() {
        return experienceViolence;
    }

    public void setExperienceViolence(boolean experienceViolence) {
        this.experienceViolence = experienceViolence;
    }

    public String getElaborateViolence() {
        return elaborateViolence;
    }

    public void setElaborateViolence(String elaborateViolence) {
        this.elaborateViolence = elaborateViolence;
    }

    public String getProfessionalHelpReceived() {
        return professionalHelpReceived;
    }

    public void setProfessionalHelpReceived(String professionalHelpReceived) {
        this.professionalHelpReceived = professionalHelpReceived;
    }

    public String getPersonalHistory() {
        return personalHistory;
    }

    public void setPersonalHistory(String personalHistory) {
        this.personalHistory = personalHistory;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getSecretQuestion() {
        return secretQuestion;
    }

    public void setSecretQuestion(int secretQuestion) {
        this.secretQuestion = secretQuestion;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddressAgain() {
        return emailAddressAgain;
    }

    public void setEmailAddressAgain(String emailAddressAgain) {
        this.emailAddressAgain = emailAddressAgain;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordAgain() {
        return passwordAgain;
    }

    public void setPasswordAgain(String passwordAgain) {
        this.passwordAgain = passwordAgain;
    }

    public int getQuestion() {
        return question;
    }

    // Independent of setSecretQuestion: setting one leaves the other unchanged.
    public void setQuestion(int question) {
        this.question = question;
    }

    public String getEcDate() {
        return ecDate;
    }

    public void setEcDate(String ecDate) {
        this.ecDate = ecDate;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isNotifyEmail() {
        return notifyEmail;
    }

    public void setNotifyEmail(boolean notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public String getUrl() {
        return url;
    }

    // Stored exactly as given, with no URL syntax check.
    public void setUrl(String url) {
        this.url = url;
    }
}
