/*
 * Holds a user-info string and a signature string as public constants in a class that cannot be
 * instantiated. Callers read the values only through the two static fields.
 */
package de.daldavik.oda.core.system.license;

/**
 * Holds the activation info.
 */
public class OdActivationInfo {

    public static final String USER_INFO
            = "R0ZhSSBHZXNlbGxzY2hhZnQgenVyIEbDtnJkZXJ1bmcgYW5nZXdhbmR0ZXIgSW5mb3JtYXRpayBlLiBWLg==";
    /**
     * The literals are joined with +, so the compiler folds them into a single constant string.
     * Splitting the value across lines does not change it, but every piece must be kept in order
     * when editing.
     */
    public static final String USER_SIGNATURE
            = "lI8VbnPsNk1sG5alEEt4/j199S6y60zBDSAEVMpoy9QFXAeMfHxEVhbVEv/9zBuSYT9co6W0cJbBXnR6vFVWQbjVNLSLzEWAIizMswok5CwjnxKYhc+"
            + "aI0iW8hUg2/qUPtUzDSJzO/0Ougli20xABoc4+bEOmvyBHGAuXdcTmzVD7OyH/rjijLn91m2N0PK2RbJQE9iZ2r1KViwjE8ToobjzcOdjCNr0WfzX56"
            + "Yd6JLkMwEDN1dmzdwBzRZ9Knql4xOG5/PCgCr2uOcDRjnEGqoi81+1h6fmpvslygdLYapUrzJ7R3VKzU+Zy7MTDf4TD/rYvvQBUbJLjap+03aWas2h8D"
            + "j/4qHMKOqef2P2Po3N9Cbafb/in3k59ueAqLOuZoXSHxPdflwkmG8T7bjzAlaL98HqUBHodhh/BvZqgswVluQsi7zk/TKPoglErwLvDzFQXMbQIbwnS9dZZ"
            + "iVkh2y0QBzfvy55P1xU3G71bcDouMd1l5+8DT9n1w122QkOaMjh5gGGIiy4XLww5ISLWFhII5Ij5Pia7bZTs2s6GBn1e/SjU8eqSfxpLzLazjYizy+Ku5zS"
            + "36FVyM/P8g7mB7hwROSvF+4YeUG7NL2gt/4RQ+YU/ievTVGN8XhiiNbj0yE9ccapuNXIX07cy+yBenTsa3Mmv31YTBnesSnLBAQ=";

    /**
     * A private constructor, so the class serves only as a holder for constants.
     */
    private OdActivationInfo() {
    }
}
