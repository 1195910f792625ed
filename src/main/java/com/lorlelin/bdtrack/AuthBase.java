/*
 * Holds the state shared by the request-signing tokens: an upper-cased app key, a timestamp and
 * its offset, one or two signature strings, and two static values that every instance shares.
 * Subclasses fill these fields and define validity through isValid(). HttpRequest reads them
 * through the getters when it builds authentication headers. The signature prefixes and the
 * SEED_WORDS table are inputs to the hashes SignedAuth builds, and SignedAuth sends only the
 * chosen word's index in its headers.
 */
package com.lorlelin.bdtrack;

public abstract class AuthBase
{   public static final String AUTH_V1 = "AUTH1";
    public static final String AUTH_V2 = "AUTH2";
    /**
     * Static, so one value is shared by every instance of every subclass, and
     * getGlobalSessionKey() and getGlobalSecret() return it whichever instance they are called on.
     * HttpRequest compares the secret with "SIMPLE" to choose its headers and content type.
     */
    protected static String globalSessionKey;
    protected static String globalSecret;


    public String getSignature()  { return signature;  }

    public String getSignature2() { return signature2; }

    public long getTimeOffset()   { return timeOffset; }

    public long getTimestamp()    { return timestamp;  }

    public String getAppKey()     { return appKey;     }

    public String getGlobalSessionKey() { return globalSessionKey; }

    public String getGlobalSecret() { return globalSecret; }

    /**
     * Each subclass defines what counts as a complete token.
     */
    public abstract boolean isValid();

    /**
     * Upper-cases the key once, so signatures hash the same text whatever case the caller passes;
     * for example "ab1" becomes "AB1". A null key throws NullPointerException.
     */
    public AuthBase(String appKey)
    {
        this.appKey = appKey.toUpperCase();
    }

    protected static final String SIG_PREFIX_0 = "BDSIG0";
    protected static final String SIG_PREFIX_1 = "BDSIG1";
    protected static final String SIG_PREFIX_2 = "BDSIG2";

    /**
     * signature2 is filled only for tokens that carry two hashes, such as SignedAuth with AUTH_V2;
     * HttpRequest sends it as BD-Sig2.
     */
    protected String signature;
    protected String signature2;
    protected String appKey;
    /**
     * -1 marks a timestamp not yet computed; timeOffset is added in whole seconds by SignedAuth.
     */
    protected long timestamp = -1;
    protected long timeOffset = 0;

    /**
     * SignedAuth picks one entry by an index from 1 to 99 and mixes it into its hashes; the table
     * holds 101 entries, so every index in that range exists.
     */
    public static final String[] SEED_WORDS = { "zeroindex","sreadyonef","orallandal","lforonehel","pingeveryb",
                                                "odyonefora","llandallfo","ronecansou","ndprettyco","rnyifyouve",
                                                "gotaproble","mchumthink","howitcould","betopcatth","emosteffec",
                                                "tualtopcat","whosintell","ectualclos","efriendsge","ttocallhim",
                                                "tcprovidin","gitswithdi","gnitytopca","ttheindisp","utablelead",
                                                "erofthegan","ghesthebos","shesapiphe","sthechampi","onshiphest",
                                                "hemosttipt","optopcatrh","ilcnfoednh","esteyesumu","rtohsaeieu",
                                                "stjusngbia","rcegofnhwy","ourytsarhr","ouhdevagst","urnvreeevd",
                                                "ayyrdyeeny","anagthidhi","thwcnoetfo","ridihglnaw","ittloylher",
                                                "frudisniot","ownsaeuyrc","hfrhcetoot","ieiglofsaa","hadaahhhiw",
                                                "ishgofnhit","herisetcdf","goohhaalhh","ahaoemsawa","ywdlflieen",
                                                "dtiiitchos","ofedodlgoo","dodhhaadoh","doaoodddsi","ticfogoeod",
                                                "doloodddsi","ticfogoehd","ahlhhaaaeh","soaawydmfw","ilentdilie",
                                                "cihsfoetno","ldgvreeimp","enscthudsm","eiihoocntb","utluhgaiel",
                                                "adtpelsist","yinreuttmh","iribdoyeoo","utypyarfye","yhhvgeiebt",
                                                "teorenunco","vedeyrhrst","iellwobgru","pfnauqrocl","weebtuhleh",
                                                "enwdpunihn","thiytiaeho","nlsyehaymh","eyygthiinu","mpjpneoarr",
                                                "awddegibzr","taonrfarnm","avocuaeihe","imsuknetto","wnnnmtustn",
                                                "thaaekmawe","assoldotfo","ksonkeiori","ghndreitos","haaylfwdng",
                                                "htiohttied","aneosurgoo","rlwaamfdow","honsonedte","xitihcmsie",
                                                "lkahatgnlo"};
}
