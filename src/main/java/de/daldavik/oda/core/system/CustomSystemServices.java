/*
 * System services for the drawing SDK that call the SDK's activation with a stored user-info
 * string and signature whenever an instance is built. TD_DbUtil creates one instance, registers it
 * with its memory transaction and then hands it to TD_Db.odInitialize.
 */
package de.daldavik.oda.core.system;

import com.opendesign.core.Globals;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.RxSystemServicesImpl;

public class CustomSystemServices extends RxSystemServicesImpl {

    /**
     * Constructor for CustomSystemServices.
     */
    public CustomSystemServices() {
        // Both strings are passed unchanged to Globals.odActivate and are not used anywhere else
        // in this class.
        String sUserInfo =      "R0ZhSSBHZXNlbGxzY2hhZnQgenVyIEbDtnJkZXJ1bmcgYW5nZXdhbmR0ZXIgSW5mb3JtYXRpayBlLiBWLg==";
        String sUserSignature = "lI8VbnPsNk1sG5alEEt4/j199S6y60zBDSAEVMpoy9QFXAeMfHxEVhbVEv/9zBuSYT9co6W0cJbBXnR6vFVWQbjVNLSLzEWAIizMswok5CwjnxKYhc+aI0iW8hUg2/qUPtUzDSJzO/0Ougli20xABoc4+bEOmvyBHGAuXdcTmzVD7OyH/rjijLn91m2N0PK2RbJQE9iZ2r1KViwjE8ToobjzcOdjCNr0WfzX56Yd6JLkMwEDN1dmzdwBzRZ9Knql4xOG5/PCgCr2uOcDRjnEGqoi81+1h6fmpvslygdLYapUrzJ7R3VKzU+Zy7MTDf4TD/rYvvQBUbJLjap+03aWas2h8Dj/4qHMKOqef2P2Po3N9Cbafb/in3k59ueAqLOuZoXSHxPdflwkmG8T7bjzAlaL98HqUBHodhh/BvZqgswVluQsi7zk/TKPoglErwLvDzFQXMbQIbwnS9dZZiVkh2y0QBzfvy55P1xU3G71bcDouMd1l5+8DT9n1w122QkOaMjh5gGGIiy4XLww5ISLWFhII5Ij5Pia7bZTs2s6GBn1e/SjU8eqSfxpLzLazjYizy+Ku5zS36FVyM/P8g7mB7hwROSvF+4YeUG7NL2gt/4RQ+YU/ievTVGN8XhiiNbj0yE9ccapuNXIX07cy+yBenTsa3Mmv31YTBnesSnLBAQ=";
        
        // Activation runs inside the constructor, so it has already happened by the time any
        // caller can pass the instance on to TD_Db.odInitialize.
        Globals.odActivate(sUserInfo, sUserSignature);
    }

    /**
     * Only delegates to the superclass, keeping the OdRxObject return type.
     */
    @Override
	public OdRxObject clone() {
		return super.clone();
	}
}
