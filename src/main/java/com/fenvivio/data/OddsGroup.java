/*
 * Deprecated counterpart of OddProviders that works on Odd items. getOdd picks one Odd whose
 * country code equals Utils.getCountry(), with probability in proportion to its share, and
 * hasValidOdd reports whether any Odd matches that country.
 */
package com.fenvivio.data;

import android.util.Log;

import com.fenvivio.utils.Utils;

import java.util.List;

@Deprecated
public class OddsGroup {
    private List<Odd> oddItems;

    public OddsGroup(List<Odd> oddItems) {
        this.oddItems = oddItems;
    }

    /**
     * This will select and return one odd based on share of the country
     * @return Selected odd
     */
    public Odd getOdd() {
        Odd selectedOdd = null;
        if (oddItems != null) {
            int uniqueNumber = 0;
            int totalShares = 0;

            // Generate totalShares
            for (Odd odd : oddItems) {
                if (odd.getCountryCode().equals(Utils.getCountry())) {
                    totalShares += odd.getShare();
                }
            }

            // Get random number between 1 and totalshares
            int oddRandomNumber = (int) (Math.random() * totalShares) + 1;

            Log.d("ODDS", "ODDS RANDOM: " + oddRandomNumber);

            // Odds for other countries neither win nor advance uniqueNumber, so the ranges stay
            // contiguous across the matching entries only. With shares 10 and 30, draws 1..10
            // select the first entry and draws 11..40 the second.
            for (Odd odd : oddItems) {
                if (odd.getCountryCode().equals(Utils.getCountry())) {
                    if (oddRandomNumber > uniqueNumber && oddRandomNumber <= uniqueNumber + odd.getShare()) {
                        selectedOdd = odd;
                        break;
                    }

                    uniqueNumber += odd.getShare();
                }
            }
        }
        return selectedOdd;
    }

    public boolean hasValidOdd() {
        for (Odd odd : oddItems) {
            if (odd.getCountryCode().equals(Utils.getCountry())) {
                return true;
            }
        }
        return false;
    }
}
