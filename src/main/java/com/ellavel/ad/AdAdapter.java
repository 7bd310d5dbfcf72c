package com.ellavel.ad;

/** The ads of one list slot (home list), handed to BaseHomeFragment.fillAd. */
public class AdAdapter {
}
