package br.com.velvilor.app.repository;

import br.com.velvilor.app.models.search.RecommendedContentDTO;
import br.com.velvilor.app.models.search.RecommendedOfferDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Search start-screen data cached in Hawk by the search screen: the recommended contents
 * ("br.com.RECOMMENDED_CONTENT") and offers ("br.com.RECOMMENDED_OFFER").
 */
public class CacheRepository {

    private static final CacheRepository INSTANCE = new CacheRepository();

    private CacheRepository() {
    }

    public static CacheRepository getInstance() {
        return INSTANCE;
    }

    public List<RecommendedContentDTO> getRecommendedContents() {
        return HawkUtil.get("br.com.RECOMMENDED_CONTENT", new ArrayList<>());
    }

    public List<RecommendedOfferDTO> getRecommendedOffers() {
        return HawkUtil.get("br.com.RECOMMENDED_OFFER", new ArrayList<>());
    }
}
