package br.com.velvilor.app.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.velvilor.app.gateways.database.entity.OfferEntity;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.ratings.Rating;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The local offers store: the offer detail saves the offer it shows (e.g. after a like), and the
 * lists it was opened from take the saved offers back to update their cards, then clear the store.
 * Offers live in the SQLite table "offers" (id, offer as JSON) of "velvilor_offers.db"; every
 * change is published to the offers LiveData. Nothing in the app writes timeline configs or
 * ratings to the store, so those LiveData stay empty.
 */
public class RoomDatabaseRepo {

    private static RoomDatabaseRepo sInstance;

    private final OffersDatabase mDatabase;
    private final Gson mGson = new Gson();
    private final MutableLiveData<List<OfferEntity>> mOffers = new MutableLiveData<>();
    private final MutableLiveData<List<String>> mConfigs = new MutableLiveData<>();
    private final MutableLiveData<List<Rating>> mRatings = new MutableLiveData<>();

    private RoomDatabaseRepo(Context context) {
        mDatabase = new OffersDatabase(context);
        publishOffers();
    }

    /**
     * Opens the store of this application; run by the Application.
     */
    public static synchronized void initialize(Context context) {
        sInstance = new RoomDatabaseRepo(context.getApplicationContext());
    }

    public static RoomDatabaseRepo getInstance() {
        return sInstance;
    }

    public void saveOffer(OfferObject offer) {
        ContentValues values = new ContentValues();
        values.put("id", offer.getOfferIdValue());
        values.put("offer", mGson.toJson(offer));
        mDatabase.getWritableDatabase().insertWithOnConflict("offers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        publishOffers();
    }

    public LiveData<List<OfferEntity>> getOffers() {
        return mOffers;
    }

    public LiveData<List<OfferEntity>> getAllOffers() {
        return mOffers;
    }

    public LiveData<List<OfferEntity>> getOffersLiveData() {
        return mOffers;
    }

    public void clearOffers() {
        mDatabase.getWritableDatabase().delete("offers", null, null);
        publishOffers();
    }

    public void deleteAllOffers() {
        clearOffers();
    }

    /**
     * Starts over once the saved offers were taken: the store is emptied.
     */
    public void refresh() {
        clearOffers();
    }

    public LiveData<List<String>> getConfigs() {
        return mConfigs;
    }

    public void clearConfigs() {
        mConfigs.postValue(new ArrayList<>());
    }

    public LiveData<List<Rating>> getRatingsLiveData() {
        return mRatings;
    }

    public static List<String> convertConfigs(List<String> configs) {
        return new ArrayList<>(configs);
    }

    public static List<OfferObject> toOfferObjects(List<OfferEntity> entities) {
        List<OfferObject> offers = new ArrayList<>();
        for (OfferEntity entity : entities) {
            offers.add(entity.getOffer());
        }
        return offers;
    }

    public static List<OfferObject> toOffers(List<OfferEntity> entities) {
        return toOfferObjects(entities);
    }

    public static List<OfferObject> mapToOffers(List<OfferEntity> entities) {
        return toOfferObjects(entities);
    }

    public static List<OfferObject> convertToOffers(List<OfferEntity> entities) {
        return toOfferObjects(entities);
    }

    private void publishOffers() {
        List<OfferEntity> offers = new ArrayList<>();
        try (Cursor cursor = mDatabase.getReadableDatabase().query("offers", new String[]{"id", "offer"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                offers.add(new OfferEntity(cursor.getString(0), mGson.fromJson(cursor.getString(1), OfferObject.class)));
            }
        }
        mOffers.postValue(offers);
    }

    private static final class OffersDatabase extends SQLiteOpenHelper {

        OffersDatabase(Context context) {
            super(context, "velvilor_offers.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE offers (id TEXT PRIMARY KEY, offer TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
