/*
 * Builds a one-shot signed token at construction: it fixes a timestamp, draws a random number and
 * a seed word, and hashes them with the app key into one signature for AUTH_V1 or two for AUTH_V2.
 * All work happens in the constructor in a fixed order, because each signature reads fields set
 * before it. HttpRequest.applyAuthHeaders later reads the getters to fill request headers, and
 * isValid tells whether the needed signatures exist.
 */
package com.lorlelin.bdtrack;

import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SignedAuth extends AuthBase
{
    private String action;
    private int seed0 = -1;
    private int seedIndex = -1;
    private String seed;
    private Random random;

    public String getAction() { return action; }
    public String getDeviceId() { return VenueClient.getDiscId(); }
    public int getSeed0() { return seed0;}
    public String getSeed() { return seed; }
    public int getSeedIndex() { return seedIndex; }

    /**
     * An action other than the two constants builds no signatures, so this returns false, and a
     * failed hash leaves a null signature with the same result.
     */
    public boolean isValid()
    {
        if (action.equals(AUTH_V1))
            return (signature != null);

        if (action.equals(AUTH_V2))
            return (signature != null && signature2 != null);

        // sanity check
        return false;
    }

    public SignedAuth(String action, String appKey)
    {
        this(action, appKey, 0);
    }

    public SignedAuth(String action, String appKey, long timeOffset)
    {
        super(appKey);
        // Seeded from the clock, so two tokens built in the same millisecond draw the same seed0
        // and seed word.
        random = new Random(System.currentTimeMillis());

        this.action = action;
        this.timeOffset = timeOffset;
        // The timestamp, seed0 and seed word must be set before the signature builders that hash
        // them.
        this.timestamp = computeTimestamp();
        this.seed0 = randomSeed0();
        this.seed = pickSeed();

        if (this.action.equals(AUTH_V1))
        {
            this.signature = buildSig0();
        }
        else if (this.action.equals(AUTH_V2))
        {
            this.signature = buildSig1();
            this.signature2 = buildSig2();
        }
    }


    // private methods
    private long computeTimestamp()
    {
        // Whole seconds plus the offset; 12,345 ms with an offset of 3 gives 12 + 3 = 15.
        return (System.currentTimeMillis()/1000) + this.timeOffset;
    }

    private int randomSeed0()
    {
        // The range is 0 to Integer.MAX_VALUE - 1 because nextRandom's upper bound is exclusive.
        return nextRandom(0, Integer.MAX_VALUE);
    }

    private String pickSeed()
    {
        // Draws 1 to 99; the guard maps anything outside 1 to length - 1 onto 1, and the chosen
        // index is also recorded in seedIndex for the BD-Seed1 header.
        int index = nextRandom(1, 100);

        if (index > (SEED_WORDS.length-1) || index < 1)
            index = 1;

        this.seedIndex = index;
        return SEED_WORDS[index];
    }

    private String buildSig0()
    {
        // With app key AB1, timestamp 15 and seed0 42 the hashed text is BDSIG0-AB1-15-42; a
        // NoSuchAlgorithmException yields null.
        String hashSource = SIG_PREFIX_0 + "-" + this.appKey + "-" + this.timestamp + "-" + this.seed0;

        try
        {
            String hash = VenueClient.digestString(hashSource, "SHA-1");
            hash = hash.toLowerCase();
            return hash;
        }
        catch (NoSuchAlgorithmException e)
        {

        }

        return null;
    }

    private String buildSig1()
    {
        // Unlike the other two builders this source has no timestamp, so it depends only on the
        // key, the seed word and seed0.
        String hashSource = SIG_PREFIX_1 + "-" + this.appKey + "-" + this.seed + "-" + this.seed0;

        try
        {
            String hash = VenueClient.digestString(hashSource, "SHA-1");
            hash = hash.toLowerCase();
            return hash;
        }
        catch (NoSuchAlgorithmException e)
        {

        }

        return null;
    }

    private String buildSig2()
    {
        String hashSource = SIG_PREFIX_2 + "-" + this.appKey + "-" + this.timestamp + "-" + this.seed + "-" + this.seed0;

        try
        {
            String hash = VenueClient.digestString(hashSource, "SHA-1");
            hash = hash.toLowerCase();
            return hash;
        }
        catch (NoSuchAlgorithmException e)
        {

        }

        return null;
    }

    /**
     * Returns a value in [low, high); high - low must be positive, or nextInt throws
     * IllegalArgumentException.
     */
    private int nextRandom(int low, int high)
    {
        int result = random.nextInt(high-low) + low;
        return result;
    }
}
