// Stand-in for the app store's billing service (what Google Play Billing's BillingClient talks to),
// a minimal API of its own design. It knows every product id it is asked about: a product's title
// and price are what defineProduct was given for it, else the title is the product id and the
// price unknown (null). It keeps this user's purchases in the app's SharedPreferences
// ("billingstore"). launchPurchaseFlow only records a PENDING purchase - payment never completes
// here - so every SKU stays unpaid. Only test code may mark a SKU paid, with setPurchasedForTest,
// which nothing in the app calls.
package billingstore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingStore {
    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    public enum PurchaseStatus { PENDING, PURCHASED }

    public static final class Product {
        public final String sku;
        public final String title;
        /** Formatted price, or null when the store has none for the product. */
        public final String price;

        Product(String sku, String title, String price) {
            this.sku = sku;
            this.title = title;
            this.price = price;
        }
    }

    public static final class Purchase {
        public final String sku;
        public final String purchaseToken;
        public final PurchaseStatus status;

        Purchase(String sku, String purchaseToken, PurchaseStatus status) {
            this.sku = sku;
            this.purchaseToken = purchaseToken;
            this.status = status;
        }
    }

    public interface PurchasesListener {
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private static BillingStore instance;

    private final Context context;
    private final SharedPreferences purchases;
    private final Map<String, Product> catalog = new HashMap<>();
    private final List<PurchasesListener> listeners = new CopyOnWriteArrayList<>();

    private BillingStore(Context context) {
        this.context = context;
        this.purchases = context.getSharedPreferences("billingstore", Context.MODE_PRIVATE);
    }

    /** The store as seen by this app (one per application). */
    public static synchronized BillingStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new BillingStore(app);
        }
        return instance;
    }

    public synchronized void defineProduct(String sku, String title, String price) {
        catalog.put(sku, new Product(sku, title, price));
    }

    public synchronized List<Product> queryProductDetails(Collection<String> skus) {
        List<Product> result = new ArrayList<>();
        for (String sku : skus) {
            if (sku == null || sku.trim().isEmpty()) continue;
            Product product = catalog.get(sku);
            result.add(product != null ? product : new Product(sku, sku, null));
        }
        return result;
    }

    public synchronized List<Purchase> queryPurchases() {
        List<Purchase> result = new ArrayList<>();
        for (String key : purchases.getAll().keySet()) {
            if (key.endsWith(".status")) {
                Purchase purchase = read(key.substring(0, key.length() - ".status".length()));
                if (purchase != null) result.add(purchase);
            }
        }
        return result;
    }

    public void addPurchasesListener(PurchasesListener listener) {
        listeners.add(listener);
    }

    public void removePurchasesListener(PurchasesListener listener) {
        listeners.remove(listener);
    }

    /**
     * The purchase sheet: the user starts buying, the payment stays pending. Answers OK and tells the
     * listeners about the pending purchase; ITEM_ALREADY_OWNED when the SKU is paid already.
     */
    public int launchPurchaseFlow(Activity activity, String sku) {
        Purchase pending;
        synchronized (this) {
            if (sku == null || sku.trim().isEmpty()) return ITEM_UNAVAILABLE;
            Purchase existing = read(sku);
            if (existing != null && existing.status == PurchaseStatus.PURCHASED) return ITEM_ALREADY_OWNED;
            String token = existing != null ? existing.purchaseToken : UUID.randomUUID().toString();
            write(sku, token, PurchaseStatus.PENDING);
            pending = read(sku);
        }
        notifyListeners(pending);
        return OK;
    }

    /** Uses up a paid purchase, so the SKU can be bought again. */
    public int consume(String purchaseToken) {
        synchronized (this) {
            for (Purchase purchase : queryPurchases()) {
                if (purchase.purchaseToken.equals(purchaseToken) && purchase.status == PurchaseStatus.PURCHASED) {
                    purchases.edit().remove(purchase.sku + ".status").remove(purchase.sku + ".token").commit();
                    return OK;
                }
            }
        }
        return ITEM_NOT_OWNED;
    }

    /** For tests only: the payment for the SKU goes through. */
    public void setPurchasedForTest(String sku) {
        Purchase paid;
        synchronized (this) {
            Purchase existing = read(sku);
            write(sku, existing != null ? existing.purchaseToken : UUID.randomUUID().toString(), PurchaseStatus.PURCHASED);
            paid = read(sku);
        }
        notifyListeners(paid);
    }

    private Purchase read(String sku) {
        String status = purchases.getString(sku + ".status", null);
        String token = purchases.getString(sku + ".token", null);
        return status == null || token == null ? null : new Purchase(sku, token, PurchaseStatus.valueOf(status));
    }

    private void write(String sku, String token, PurchaseStatus status) {
        purchases.edit().putString(sku + ".status", status.name()).putString(sku + ".token", token).commit();
    }

    private void notifyListeners(Purchase purchase) {
        List<Purchase> update = Collections.singletonList(purchase);
        for (PurchasesListener listener : listeners) {
            listener.onPurchasesUpdated(update);
        }
    }
}
