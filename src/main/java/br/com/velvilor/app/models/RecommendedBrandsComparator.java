package br.com.velvilor.app.models;

import java.util.Comparator;

/**
 * Orders recommended brands alphabetically by name, ignoring case.
 */
public class RecommendedBrandsComparator implements Comparator<RecommendedBrand> {

    @Override
    public int compare(RecommendedBrand first, RecommendedBrand second) {
        return first.getBrand_name().compareToIgnoreCase(second.getBrand_name());
    }
}
