package com.miratec.base;

/**
 * App-wide constants: preference keys, intent extra keys and the default server address.
 * Every key is distinct, so no two settings share a stored value.
 */
public class Constan {

    /**
     * Default server address, used when the system property "miratec.baseUrl" is not set.
     * It ends with "/" because request paths are relative to it.
     */
    public static final String BASEURL = "https://erp.miratec.example/";

    /**
     * Preference key (boolean): the user accepted the privacy dialog on the splash screen.
     */
    public static final String ISAGREE = "isAgree";

    /**
     * Preference key (boolean): the agreement checkbox on the phone login screen.
     */
    public static final String ISAGREELOGIN = "isAgreeLogin";

    /**
     * Preference key (boolean): written when the login agreement dialog is accepted.
     */
    public static final String AGREE = "agree";

    /**
     * Preference key (object): the last WgtBean received from the server.
     */
    public static final String WGT = "wgtInfo";

    /**
     * Preference key (String): version of the mini program package released to the run path.
     */
    public static final String WGTVERSION = "wgtVersion";

    /**
     * Intent extra key (String): the page to open after the ERP password is entered.
     */
    public static final String PATH = "path";
}
