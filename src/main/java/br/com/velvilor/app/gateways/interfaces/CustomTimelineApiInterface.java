/*
 * Retrofit endpoints that read and change the hidden category and subcategory filters for offers,
 * and fetch the full category list. Each edit answers with the whole HiddenCategoriesDTO, so
 * callers can refresh their state from the reply.
 */
package br.com.velvilor.app.gateways.interfaces;

import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.HiddenCategoriesDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.ui.adapters.CheckedCustomizeCategory;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CustomTimelineApiInterface {


    @GET("/offer/filters")
    Call<HiddenCategoriesDTO> getHiddenCategories();

    /**
     * PUTs the whole CheckedCustomizeCategory as the request body to the bulk route, while the two
     * POSTs below add one category or one subcategory at a time.
     */
    @PUT("/offer/filters/bulk")
    Call<HiddenCategoriesDTO> postHiddenCategory(@Body CheckedCustomizeCategory checkedCustomizeCategory);

    @POST("/offer/filters/category")
    Call<HiddenCategoriesDTO> postAddOneCategoryExclude(@Body CategoryDTO category);

    @POST("/offer/filters/subcategory")
    Call<HiddenCategoriesDTO> postAddOneSubcategoryExclude(@Body SubcategoryDTO subcategory);

    @GET("/category")
    Call<List<CategoryDTO>> getAllCategoriesAndSubcategories();

    //DESCONHECIDOS: their answers' form is unknown, so they are read as a raw body
    @GET("/categories/{category}")
    Call<ResponseBody> getCategoryPage(@Path("category") String category);

    /**
     * The subCategory argument fills the {category} placeholder of this route.
     */
    @GET("/subcategories/{category}")
    Call<ResponseBody> getSubcategoriesPage(@Path("category") String subCategory);

    /**
     * The text goes in the q query parameter, and a null query leaves it out.
     */
    @GET("/category/autocomplete")
    Call<ResponseBody> autocomplete(@Query("q") String query);


}
