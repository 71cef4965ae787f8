/*
 * Holds the providers from an odds item. selectOddProvider picks one whose country code equals
 * Utils.getCountry(), using a weighted random choice in which each matching provider's share sets
 * its chance of being chosen. hasValidProvider tells whether any provider matches that country at
 * all.
 */
package com.fenvivio.data;

import android.util.Log;

import com.fenvivio.utils.Utils;

import java.util.List;

/**
 * Container for the providers from a new odd item
 */
public class OddProviders {
    private List<OddProvider> oddProviders;

    public OddProviders(List<OddProvider> oddProviders) {
        this.oddProviders = oddProviders;
    }

    /**
     * This will select and return one provider based on share of the country
     * @return Selected odd provider
     */
    public OddProvider selectOddProvider() {
        // Stays null when the list is null, when no provider matches the country, or when every
        // matching share is zero.
        OddProvider selectedOddProvider = null;
        if (oddProviders != null) {
            int uniqueNumber = 0;
            int totalShares = 0;

            // Generate totalShares
            for (OddProvider oddProvider : oddProviders) {
                if (oddProvider.getCountryCode().equals(Utils.getCountry())) {
                    totalShares += oddProvider.getShare();
                }
            }

            // Get random number between 1 and totalshares
            int oddRandomNumber = (int) (Math.random() * totalShares) + 1;

            Log.d("ODDS", "ODDS RANDOM: " + oddRandomNumber);

            for (OddProvider oddProvider : oddProviders) {
                if (oddProvider.getCountryCode().equals(Utils.getCountry())) {
                    // Each matching provider owns the range (uniqueNumber, uniqueNumber + share].
                    // For shares 30, 50 and 20 and a draw of 45, the first range 1..30 misses,
                    // uniqueNumber becomes 30, and the range 31..80 selects the second provider.
                    if (oddRandomNumber > uniqueNumber && oddRandomNumber <= uniqueNumber + oddProvider.getShare()) {
                        selectedOddProvider = oddProvider;
                        break;
                    }

                    uniqueNumber += oddProvider.getShare();
                }
            }
        }
        return selectedOddProvider;
    }

    public boolean hasValidProvider() {
        for (OddProvider oddProvider : oddProviders) {
            if (oddProvider.getCountryCode().equals(Utils.getCountry())) {
                return true;
            }
        }
        return false;
    }
}
