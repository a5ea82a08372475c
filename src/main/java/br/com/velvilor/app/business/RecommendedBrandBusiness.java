/*
 * Keeps the recommended-brand list in Hawk storage under a single key, reached through a lazily
 * created shared instance. saveBrands filters, sorts and stores the list, and getBrands reads it
 * back.
 */
package br.com.velvilor.app.business;

import br.com.velvilor.app.models.RecommendedBrand;
import br.com.velvilor.app.models.RecommendedBrandsComparator;
import br.com.velvilor.app.repository.HawkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class RecommendedBrandBusiness {

    private static RecommendedBrandBusiness instance;

    private void clearCachedBrands() {
        if (HawkUtil.contains("recommended_brands"))
            HawkUtil.delete("recommended_brands");
    }

    public static RecommendedBrandBusiness getInstance() {
        if (instance == null)
            instance = new RecommendedBrandBusiness();
        return instance;
    }

    /**
     * A null or empty input deletes the stored list. Otherwise only brands with a non-blank name,
     * name param and offers URL, and with display enabled, are kept, sorted with
     * RecommendedBrandsComparator and stored. If every brand is filtered out, an empty list is
     * stored and the key is not deleted.
     */
    public void saveBrands(List<RecommendedBrand> brands) {
        if (brands == null || brands.isEmpty()) {
            clearCachedBrands();
            return;
        }

        List<RecommendedBrand> cleanedList = new ArrayList<>();

        for (RecommendedBrand current : brands) {
            if (StringUtils.isNotBlank(current.getBrand_name())
                    && StringUtils.isNotBlank(current.getBrand_name_param())
                    && StringUtils.isNotBlank(current.getBrand_url_offers())
                    && current.isBrand_display()) cleanedList.add(current);
        }

        sortBrands(cleanedList);

        HawkUtil.put("recommended_brands", cleanedList);
    }

    private void sortBrands(List<RecommendedBrand> brands) {
        Collections.sort(brands, new RecommendedBrandsComparator());
    }

    /**
     * Returns a new empty list when nothing is stored.
     */
    public List<RecommendedBrand> getBrands() {
        return HawkUtil.get("recommended_brands", new ArrayList<>());
    }
}
