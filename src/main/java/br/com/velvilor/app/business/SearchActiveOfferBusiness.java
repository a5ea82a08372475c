/*
 * Builds the extra rows shown around search results. These are Comparai rows appended from
 * comparison DTOs and wishlist prompts with fixed Portuguese text and event names. The final and
 * top prompts read their click and appear event names from the current SearchTestAB parameters,
 * while the two zero-result prompts use fixed logged and unlogged event names.
 */
package br.com.velvilor.app.business;

import android.os.BaseBundle;

import androidx.annotation.NonNull;

import br.com.velvilor.app.firebase.SearchTestAB;
import br.com.velvilor.app.models.comparai.ComparaiDTO;
import br.com.velvilor.app.ui.search.WishlistTerm;
import br.com.velvilor.app.ui.search.adapter.ApprovedOfferAdapterEnum;
import br.com.velvilor.app.ui.search.adapter.ApprovedOfferData;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActiveOfferBusiness {

    public static SearchActiveOfferBusiness instance;

    public static SearchActiveOfferBusiness getInstance() {
        if (instance == null) SearchActiveOfferBusiness.instance = new SearchActiveOfferBusiness();
        return instance;
    }

    private SearchActiveOfferBusiness() {}

    /**
     * Appends one COMPARAI row per DTO to result, in list order, and changes each DTO: only the
     * first gets the first flag, and every one gets a formatted price. All rows share the same
     * emptyResult and count, so three DTOs with totalOffers 0 add three rows, each with count 3
     * and emptyResult true.
     */
    public void addComparaiOffers(List<ApprovedOfferData> result, int totalOffers, List<ComparaiDTO> comparaiOffers) {
        for (int i = 0; i < comparaiOffers.size(); i++) {
            ApprovedOfferData comparai = new ApprovedOfferData();
            ComparaiDTO comparaiOffer = comparaiOffers.get(i);
            comparaiOffer.setFirst(i == 0);
            comparaiOffer.setFormattedPrice(FormatterUtil.formatPriceOrLabel(comparaiOffer.getPrice()));
            comparai.setEmptyResult(totalOffers == 0);
            comparai.setComparaiDTO(comparaiOffer);
            comparai.setComparaiCount(comparaiOffers.size());
            comparai.setOfferAdapterEnum(ApprovedOfferAdapterEnum.COMPARAI);
            result.add(comparai);
        }
    }

    /**
     * Event names come from the SearchTestAB bundle under "final_click" and "final_appear", and
     * Bundle.getString gives null for a missing key. The terms are copied, so later changes to
     * wishList do not reach the returned term.
     */
    public WishlistTerm buildFinalTerm(List<String> wishList) {
        WishlistTerm topTerm = new WishlistTerm();
        topTerm.setTitle("Ainda não achou o que procura?");
        topTerm.setDescription("Siga os produtos mais buscados e não perca nenhuma oferta");
        BaseBundle params = SearchTestAB.getInstance().getParams();
        topTerm.setClickEvent(params.getString("final_click"));
        topTerm.setAppearEvent(params.getString("final_appear"));
        topTerm.setTerms(new ArrayList<>(wishList));
        return topTerm;
    }

    @NonNull
    public WishlistTerm buildZeroOffersTerm(List<String> wishList) {
        WishlistTerm zeroTerm = new WishlistTerm();
        zeroTerm.setTitle("Não encontramos ofertas ativas no momento");
        zeroTerm.setDescription("Adicione termos na lista de desejos e não perca nenhuma oferta");
        zeroTerm.setLoggedEvent("search__zero_offers_add_term_logged");
        zeroTerm.setUnloggedEvent("search__zero_offers_add_term_unlogged");
        zeroTerm.setTerms(new ArrayList<>(wishList));
        return zeroTerm;
    }

    /**
     * Uses the same text as buildZeroOffersTerm, and only the logged and unlogged event names
     * differ.
     */
    @NonNull
    public WishlistTerm buildZeroTypedTerm(List<String> wishList) {
        WishlistTerm zeroTerm = new WishlistTerm();
        zeroTerm.setTitle("Não encontramos ofertas ativas no momento");
        zeroTerm.setDescription("Adicione termos na lista de desejos e não perca nenhuma oferta");
        zeroTerm.setLoggedEvent("search__zero_typed_add_term_logged");
        zeroTerm.setUnloggedEvent("search__zero_typed_add_term_unlogged");
        zeroTerm.setTerms(new ArrayList<>(wishList));
        return zeroTerm;
    }

    /**
     * Has the same shape as buildFinalTerm but uses a different title and the "top_click" and
     * "top_appear" parameters.
     */
    public WishlistTerm buildTopTerm(List<String> wishList) {
        WishlistTerm topTerm = new WishlistTerm();
        topTerm.setTitle("Quer mais promoções?");
        topTerm.setDescription("Siga os produtos mais buscados e não perca nenhuma oferta");
        BaseBundle params = SearchTestAB.getInstance().getParams();
        topTerm.setClickEvent(params.getString("top_click"));
        topTerm.setAppearEvent(params.getString("top_appear"));
        topTerm.setTerms(new ArrayList<>(wishList));
        return topTerm;
    }
}
