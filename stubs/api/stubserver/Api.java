// Stand-in for the app's server, used by the tests and the start command.
// The endpoints and their in-memory state, seeded from /seed.json on the class path. Every reply is
// computed from the request and the stored state; the reply keys are the ones the app parses.
package stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Api {
    public static final class User {
        public int id, balance;
        public String mobile, name = "", email = "", password = "", referer = "";
        /** national_code, father_name, phone, address, bank_card_number, bank_name, status, code; or null. */
        public JSONObject marketer;
        public final List<JSONObject> transactions = new ArrayList<>();
    }

    public static final class Ad {
        public int id, userId, minDiscount, maxDiscount, productTypeId, cityId, neighborhoodId, auctionId, views;
        public String title = "", description = "", address = "", link = "", phone = "", latitude = "", longitude = "";
        public String fromDate = "", toDate = "", status = "draft", updatedAt = "", expireDate = "";
        public boolean linkPaid;
        public final List<Image> images = new ArrayList<>();
    }

    public static final class Image {
        public int id, adId;
        public String path, type;
        public byte[] bytes;
    }

    public record Reply(int status, String contentType, byte[] body) {}

    /** A refused request: the HTTP status and the message the app shows. */
    static final class Refused extends RuntimeException {
        final int status;
        Refused(int status, String message) { super(message); this.status = status; }
    }

    private final JSONObject settings, publicData; // publicData holds city_list, product_type_list, auction_list, pages, links
    private final JSONArray cities, productTypes, auctions;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Ad> ads = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>();
    private final Set<String> purchases = new HashSet<>();
    public final List<JSONObject> complaints = new ArrayList<>(), contactMessages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1, nextAdId = 1, nextImageId = 1, nextRecordId = 1;

    public Api() {
        try (InputStream in = Api.class.getResourceAsStream("/seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            settings = seed.getJSONObject("settings");
            publicData = seed.getJSONObject("public");
            cities = publicData.getJSONArray("city_list");
            productTypes = publicData.getJSONArray("product_type_list");
            auctions = publicData.getJSONArray("auction_list");
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                User u = newUser(o.getString("mobile"), o.getInt("id"), o.optInt("balance"));
                u.name = o.optString("name");
                u.email = o.optString("email");
                u.password = o.optString("password");
                u.referer = o.optString("referer");
                u.marketer = o.optJSONObject("marketer");
            }
            list = seed.getJSONArray("advertisements");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Ad a = newAd(users.get(o.getString("user")), o.getInt("id"));
                fill(a, o::optString);
                a.status = o.getString("status");
                a.views = o.optInt("views");
                a.linkPaid = o.optBoolean("link_paid");
                a.expireDate = o.optString("expire_date");
                a.updatedAt = o.getString("updated_at");
            }
            list = seed.getJSONArray("images");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                addImage(ads.get(o.getInt("advertisement_id")), o.getString("type"), Base64.getDecoder().decode(o.getString("base64")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load /seed.json: " + e, e);
        }
    }

    // ---- access for tests ----

    public synchronized String smsCode(String mobile) { return smsCodes.get(mobile); }

    /** Makes the user if new and returns a fresh token. */
    public synchronized String login(String mobile) { return tokenFor(userFor(mobile)); }

    public synchronized User user(String mobile) { return users.get(mobile); }

    public synchronized List<Ad> ads() { return new ArrayList<>(ads.values()); }

    public synchronized Ad ad(int id) { return ads.get(id); }

    // ---- dispatch ----

    public synchronized Reply handle(Received r) {
        expireAds();
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        User u = users.get(tokens.get(r.token()));
        try {
            if (path.startsWith("/uploads/")) return image(path.substring(1));
            switch (path.toLowerCase(Locale.ROOT)) {
                case "/api/public-data": return ok(publicData());
                case "/api/advertisements": return ok(list(r));
                case "/api/statistics/update": return ok(countView(r));
                case "/api/complaint/create": return ok(complaint(r, u));
                case "/api/contact/send": return ok(contact(r, u));
                case "/api/login/password": return ok(passwordLogin(r));
                case "/api/login/get-sms-code": return ok(sendSmsCode(r));
                case "/api/login/verify-sms-code": return ok(verifySmsCode(r));
                case "/api/profile": return ok(obj("status", 1, "message", "", "user", userJson(need(u), true)));
                case "/api/profile/update": return ok(updateProfile(need(u), r));
                case "/api/advertisements/draft":
                    return ok(obj("status", 1, "message", "پیش‌نویس آگهی", "advertisement", adJson(draftOf(need(u)), true)));
                case "/api/advertisements/new":
                    User owner = need(u);
                    try {
                        return ok(saveAd(owner, r));
                    } catch (Refused e) { // refused as the app reads it: status 0 and the message
                        return error(200, e.getMessage());
                    }
                case "/api/advertisements/destroy": return ok(destroy(need(u), r));
                case "/api/advertisements/pay-to-normal": return ok(pay(need(u), r, "payNormal"));
                case "/api/advertisements/upgrade-to-link": return ok(pay(need(u), r, "payForLink"));
                case "/api/advertisements/extension": return ok(pay(need(u), r, "extension"));
                case "/api/advertisements/image/upload": return ok(upload(need(u), r));
                case "/api/advertisements/image/delete": return ok(deleteImage(need(u), r));
                case "/api/marketer/register": return ok(marketerRegister(need(u), r));
                case "/api/marketer/verify": return ok(marketerVerify(need(u), r));
                case "/api/wallet/charge": return ok(charge(need(u), r));
                default: return error(404, "مسیر پیدا نشد: " + r.path);
            }
        } catch (Refused e) {
            return error(e.status, e.getMessage());
        }
    }

    public static Reply error(int status, String message) {
        return json(status, obj("status", 0, "success", false, "message", message));
    }

    private static Reply ok(JSONObject body) { return json(200, body); }

    private static Reply json(int status, JSONObject body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static User need(User u) {
        if (u == null) throw new Refused(401, "لطفا ابتدا وارد حساب کاربری خود شوید.");
        return u;
    }

    // ---- public data, listing, views, complaints, contact ----

    private JSONObject publicData() {
        JSONObject o = copy(publicData, obj("status", 1, "message", ""));
        int published = 0, views = 0;
        for (Ad a : ads.values()) {
            if (a.status.equals("publish")) published++;
            views += a.views;
        }
        return put(put(put(o, "total_ads", published), "total_users", users.size()), "total_views", views);
    }

    /** Published ads, newest first, filtered by title text, product type, city and neighbourhood (0 = any). */
    private JSONObject list(Received r) {
        String title = text(r, "title").toLowerCase(Locale.ROOT);
        int type = number(r, "product_type", 0), city = number(r, "city", 0), hood = number(r, "neighborhood", 0);
        int page = Math.max(1, number(r, "page", 1)), perPage = settings.optInt("per_page", 10);
        List<Ad> found = new ArrayList<>();
        for (Ad a : ads.values()) {
            if (!a.status.equals("publish")) continue;
            String words = (a.title + " " + a.description).toLowerCase(Locale.ROOT);
            if (!words.contains(title) || type > 0 && a.productTypeId != type || city > 0 && a.cityId != city
                    || hood > 0 && a.neighborhoodId != hood) continue;
            found.add(0, a);
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) data.put(adJson(found.get(i), false));
        JSONObject list = obj("current_page", page, "last_page", Math.max(1, (found.size() + perPage - 1) / perPage),
                "per_page", perPage, "total", found.size(), "data", data);
        return obj("status", 1, "message", found.isEmpty() ? "آگهی‌ای پیدا نشد." : "", "advertisementList", list);
    }

    private JSONObject countView(Received r) {
        Ad a = visible(number(r, "advertisement_id", 0));
        a.views++;
        return obj("status", 1, "message", "", "views", a.views);
    }

    private JSONObject complaint(Received r, User u) {
        Ad a = visible(number(r, "advertisement_id", 0));
        JSONObject c = obj("id", nextRecordId++, "advertisement_id", a.id, "title", required(r, "title", "متن گزارش را وارد کنید."),
                "mobile", u == null ? "" : u.mobile, "created_at", now());
        complaints.add(c);
        return obj("status", 1, "message", "گزارش شما ثبت شد.", "complaint", c);
    }

    private JSONObject contact(Received r, User u) {
        JSONObject c = obj("id", nextRecordId++, "message", required(r, "message", "متن پیام را وارد کنید."),
                "mobile", u == null ? "" : u.mobile, "created_at", now());
        contactMessages.add(c);
        return obj("status", 1, "message", "پیام شما ارسال شد.", "contact", c);
    }

    // ---- login ----

    private JSONObject passwordLogin(Received r) {
        User u = users.get(mobile(text(r, "mobile")));
        if (u == null || u.password.isEmpty() || !u.password.equals(text(r, "password"))) {
            return obj("status", 0, "success", false, "message", "شماره موبایل یا رمز عبور اشتباه است.");
        }
        return loggedIn(u);
    }

    private JSONObject sendSmsCode(Received r) {
        String mobile = mobile(text(r, "mobile"));
        if (!mobile.matches("09\\d{9}")) throw new Refused(422, "شماره موبایل معتبر نیست.");
        String code = newSmsCode(mobile);
        return obj("status", 1, "success", true, "message", "کد تایید به شماره " + mobile + " ارسال شد.", "code_length", code.length());
    }

    private JSONObject verifySmsCode(Received r) {
        String mobile = mobile(text(r, "mobile")), code = digits(text(r, "sms_code"));
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return obj("status", 0, "success", false, "message", "کد تایید اشتباه است.");
        }
        smsCodes.remove(mobile);
        return loggedIn(userFor(mobile));
    }

    private JSONObject loggedIn(User u) {
        return obj("status", 1, "success", true, "message", "خوش آمدید", "token", tokenFor(u), "user", userJson(u, false));
    }

    private String newSmsCode(String mobile) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        smsCodes.put(mobile, code);
        // The code is only printed to standard output; nothing is sent to the phone, even though
        // the reply tells the app it was sent, so a test reads it back through smsCode.
        System.out.println("[stub server] SMS code for " + mobile + ": " + code);
        return code;
    }

    private User userFor(String mobile) {
        return users.containsKey(mobile) ? users.get(mobile) : newUser(mobile, nextUserId, settings.optInt("new_user_balance"));
    }

    private User newUser(String mobile, int id, int balance) {
        User u = new User();
        u.id = id;
        u.mobile = mobile;
        u.balance = balance;
        nextUserId = Math.max(nextUserId, id + 1);
        users.put(mobile, u);
        return u;
    }

    private String tokenFor(User u) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 20; i++) token.append(String.format("%02x", random.nextInt(256)));
        tokens.put(token.toString(), u.mobile);
        return token.toString();
    }

    // ---- profile, marketer, wallet ----

    private JSONObject userJson(User u, boolean full) {
        JSONObject marketer = u.marketer == null ? null : copy(u.marketer, obj("id", u.id, "name", u.name));
        int introduced = 0;
        for (User other : users.values()) if (!marketerCode(u).isEmpty() && other.referer.equals(marketerCode(u))) introduced++;
        JSONObject o = obj("id", u.id, "name", u.name, "mobile", u.mobile, "email", u.email, "balance", u.balance,
                "referer_code", u.referer, "introduced", introduced, "marketer", marketer);
        if (!full) return o;
        JSONArray own = new JSONArray();
        for (Ad a : ads.values()) if (a.userId == u.id) own.put(adJson(a, true));
        return put(put(o, "advertisements", own), "transactions", new JSONArray(u.transactions));
    }

    /** The user's referral code as an active marketer, or "". */
    private static String marketerCode(User u) {
        return u.marketer == null || !"active".equals(u.marketer.optString("status")) ? "" : u.marketer.optString("code");
    }

    private JSONObject updateProfile(User u, Received r) {
        String name = text(r, "name"), password = text(r, "password"), email = text(r, "email"), referer = text(r, "referer_code");
        if (name.length() < 3) throw new Refused(422, "نام و نام خانوادگی باید دست کم ۳ حرف باشد.");
        if (!password.isEmpty() && password.length() < 5) throw new Refused(422, "رمز عبور باید دست کم ۵ حرف باشد.");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+")) throw new Refused(422, "ایمیل معتبر نیست.");
        if (!referer.isEmpty() && u.referer.isEmpty()) {
            for (User other : users.values()) if (other != u && marketerCode(other).equalsIgnoreCase(referer)) u.referer = marketerCode(other);
            if (u.referer.isEmpty()) throw new Refused(422, "کد معرف معتبر نیست.");
        }
        u.name = name;
        if (!password.isEmpty()) u.password = password;
        if (r.params.containsKey("email")) u.email = email;
        return obj("status", 1, "success", true, "message", "اطلاعات شما ذخیره شد.", "user", userJson(u, false));
    }

    /** The marketer form as stored; the caller adds status and code. */
    private static JSONObject marketerForm(Received r) {
        JSONObject m = obj("national_code", digits(text(r, "national_code")), "father_name", text(r, "father_name"),
                "phone", digits(text(r, "phone")), "address", text(r, "address"),
                "bank_card_number", digits(text(r, "bank_card_number")).replace("-", ""), "bank_name", text(r, "bank_name"));
        if (!m.optString("national_code").matches("\\d{10}")) throw new Refused(422, "کد ملی باید ۱۰ رقم باشد.");
        if (!m.optString("bank_card_number").matches("\\d{16}")) throw new Refused(422, "شماره کارت باید ۱۶ رقم باشد.");
        if (m.optString("father_name").isEmpty() || m.optString("phone").isEmpty() || m.optString("address").isEmpty()) {
            throw new Refused(422, "لطفا همه موارد را کامل کنید.");
        }
        return m;
    }

    /** Stores the form; a new marketer then waits for the SMS code sent to the user's mobile. */
    private JSONObject marketerRegister(User u, Received r) {
        String code = marketerCode(u);
        u.marketer = put(put(marketerForm(r), "status", code.isEmpty() ? "awaiting_verify_sms" : "active"), "code", code);
        if (!code.isEmpty()) return obj("status", 1, "message", "اطلاعات بازاریاب به‌روز شد.", "user", userJson(u, false));
        newSmsCode(u.mobile);
        return obj("status", 1, "message", "کد تایید به شماره " + u.mobile + " ارسال شد.", "user", userJson(u, false));
    }

    private JSONObject marketerVerify(User u, Received r) {
        JSONObject m = marketerForm(r);
        String sent = smsCodes.get(u.mobile);
        if (sent == null) return obj("status", 0, "message", "ابتدا درخواست ثبت نام بازاریاب را ارسال کنید.");
        if (!sent.equals(digits(text(r, "sms_code")))) return obj("status", 0, "message", "کد تایید اشتباه است.");
        smsCodes.remove(u.mobile);
        String code = u.marketer != null && !u.marketer.optString("code").isEmpty() ? u.marketer.optString("code") : "LX" + (1000 + u.id);
        u.marketer = put(put(m, "status", "active"), "code", code);
        return obj("status", 1, "message", "حساب بازاریابی شما فعال شد. کد معرف: " + code, "user", userJson(u, false));
    }

    private JSONObject charge(User u, Received r) {
        int amount = number(r, "amount", 0);
        String purchase = text(r, "purchaseId");
        if (amount <= 0 || purchase.isEmpty()) throw new Refused(422, "مبلغ یا شناسه خرید معتبر نیست.");
        if (!purchases.add(purchase)) return obj("status", 0, "message", "این خرید قبلا ثبت شده است.", "balance", u.balance);
        u.balance += amount;
        record(u, "charge", amount, 0, "شارژ کیف پول (" + text(r, "sku") + ")");
        return obj("status", 1, "success", true, "message", "کیف پول شما شارژ شد.", "balance", u.balance, "user", userJson(u, false));
    }

    private void record(User u, String type, int amount, int adId, String description) {
        u.transactions.add(obj("id", nextRecordId++, "type", type, "amount", amount, "advertisement_id", adId,
                "description", description, "balance", u.balance, "created_at", now()));
    }

    // ---- advertisements ----

    /** An ad as the app parses it; outside its owner's view the link shows only once paid for. */
    private JSONObject adJson(Ad a, boolean owner) {
        JSONArray images = new JSONArray();
        for (Image i : a.images) images.put(obj("id", i.id, "path", i.path, "url", "/" + i.path));
        JSONObject city = find(cities, a.cityId), type = find(productTypes, a.productTypeId), auction = find(auctions, a.auctionId);
        JSONObject hood = city == null ? null : find(city.optJSONArray("neighborhood"), a.neighborhoodId);
        return obj("id", a.id, "user_id", a.userId, "title", a.title, "status", a.status, "description", a.description,
                "address", a.address, "link", owner || a.linkPaid ? a.link : "", "link_paid", a.linkPaid, "phone", a.phone,
                "min_discount", a.minDiscount, "max_discount", a.maxDiscount, "latitude", a.latitude, "longitude", a.longitude,
                "updated_at", a.updatedAt, "from_date", dateTime(a.fromDate), "to_date", dateTime(a.toDate), "expire_date", a.expireDate,
                "views", a.views, "images", images,
                "product_type", type == null ? null : obj("id", a.productTypeId, "title", type.optString("title"),
                        "description", type.optString("description")),
                "city", city == null ? null : obj("id", a.cityId, "name", city.optString("name"),
                        "parent", city.optJSONObject("province").optString("name")),
                "neighborhood", hood == null ? null : obj("id", a.neighborhoodId, "name", hood.optString("name"),
                        "parent", city.optString("name")),
                "auction", auction == null ? null : obj("id", a.auctionId, "title", auction.optString("title"),
                        "description", auction.optString("description"), "type", auction.optString("type")));
    }

    /** A stored date as the server's date-time text; an empty date stays empty. */
    private static String dateTime(String date) {
        return date == null || date.isEmpty() || date.contains(" ") ? date : date + " 00:00:00";
    }

    /** Sets the fields the ad form sends, read under the form's parameter names. */
    private static void fill(Ad a, Function<String, String> get) {
        a.title = get.apply("title");
        a.description = get.apply("description");
        a.address = get.apply("address");
        a.link = get.apply("link");
        a.phone = get.apply("phone");
        a.latitude = get.apply("latitude");
        a.longitude = get.apply("longitude");
        a.fromDate = get.apply("from_date");
        a.toDate = get.apply("to_date");
        a.minDiscount = toInt(get.apply("min_discount"));
        a.maxDiscount = toInt(get.apply("max_discount"));
        a.productTypeId = toInt(get.apply("product_type_id"));
        a.cityId = toInt(get.apply("city_id"));
        a.neighborhoodId = toInt(get.apply("neighborhood_id"));
        a.auctionId = Math.max(0, toInt(get.apply("auction_id")));
    }

    private Ad newAd(User owner, int id) {
        Ad a = new Ad();
        a.id = id;
        a.userId = owner.id;
        a.updatedAt = now();
        nextAdId = Math.max(nextAdId, id + 1);
        ads.put(id, a);
        return a;
    }

    /** The user's one draft, made on first use; uploads without an ad id go to it and "new" turns it into an ad. */
    private Ad draftOf(User u) {
        for (Ad a : ads.values()) if (a.userId == u.id && a.status.equals("draft")) return a;
        return newAd(u, nextAdId);
    }

    private JSONObject saveAd(User u, Received r) {
        int editId = number(r, "advertisement_edit_id", -1);
        Ad a = editId > 0 ? owned(u, editId) : draftOf(u);
        required(r, "title", "عنوان آگهی را وارد کنید.");
        required(r, "description", "توضیحات آگهی را وارد کنید.");
        JSONObject city = find(cities, number(r, "city_id", 0));
        int auction = number(r, "auction_id", 0), min = number(r, "min_discount", 0), max = number(r, "max_discount", 0);
        if (find(productTypes, number(r, "product_type_id", 0)) == null) throw new Refused(422, "نوع کالا را انتخاب کنید.");
        if (city == null) throw new Refused(422, "شهر را انتخاب کنید.");
        if (find(city.optJSONArray("neighborhood"), number(r, "neighborhood_id", 0)) == null) {
            throw new Refused(422, "محله را از محله‌های همین شهر انتخاب کنید.");
        }
        if (auction > 0 && find(auctions, auction) == null) throw new Refused(422, "نوع حراج معتبر نیست.");
        if (min < 0 || max > 100 || min > max) throw new Refused(422, "درصد تخفیف باید بین ۰ تا ۱۰۰ و حداقل آن کمتر از حداکثر باشد.");
        fill(a, key -> text(r, key));
        a.updatedAt = now();
        boolean created = a.status.equals("draft");
        if (created) a.status = "awaiting_payment";
        String message = created ? "آگهی شما ثبت شد. برای انتشار، هزینه آن را پرداخت کنید." : "تغییرات آگهی ذخیره شد.";
        return obj("status", 1, "message", message, "advertisement", adJson(a, true));
    }

    private JSONObject destroy(User u, Received r) {
        Ad a = owned(u, number(r, "id", 0));
        ads.remove(a.id);
        return obj("status", 1, "message", "آگهی «" + a.title + "» حذف شد.", "id", a.id);
    }

    /** payNormal publishes an awaiting ad, payForLink shows its link, extension adds ad_days; each costs settings.prices[kind]. */
    private JSONObject pay(User u, Received r, String kind) {
        Ad a = owned(u, number(r, "id", 0));
        int price = settings.optJSONObject("prices").optInt(kind);
        String refusal = null;
        if (kind.equals("payNormal") && !a.status.equals("awaiting_payment")) {
            refusal = a.status.equals("draft") ? "ابتدا آگهی را کامل و ثبت کنید." : "این آگهی نیازی به پرداخت ندارد.";
        } else if (kind.equals("payForLink")) {
            if (!a.status.equals("publish")) refusal = "فقط آگهی منتشر شده لینک‌دار می‌شود.";
            else if (a.linkPaid) refusal = "لینک این آگهی قبلا فعال شده است.";
            else if (a.link.isEmpty()) refusal = "ابتدا لینک را در آگهی وارد کنید.";
        } else if (kind.equals("extension") && !a.status.equals("publish") && !a.status.equals("expired")) {
            refusal = "فقط آگهی منتشر شده یا منقضی شده تمدید می‌شود.";
        }
        if (refusal != null) return obj("status", 0, "message", refusal, "balance", u.balance);
        if (u.balance < price) {
            int missing = price - u.balance;
            return obj("status", -1, "message", "موجودی کیف پول کافی نیست. مبلغ " + missing + " تومان دیگر لازم است.",
                    "balance", u.balance, "pay_request", obj("action", "https://www.shop.example/wallet/charge?amount=" + missing,
                            "amount", missing, "price", price));
        }
        u.balance -= price;
        String message = "لینک آگهی فعال شد.";
        if (kind.equals("payForLink")) {
            a.linkPaid = true;
        } else {
            LocalDate from = LocalDate.now();
            if (kind.equals("extension") && a.expireDate.compareTo(from.toString()) > 0) from = LocalDate.parse(a.expireDate);
            a.expireDate = from.plusDays(settings.optInt("ad_days", 30)).toString();
            a.status = "publish";
            message = (kind.equals("extension") ? "آگهی تمدید شد تا " : "آگهی منتشر شد تا ") + a.expireDate;
        }
        a.updatedAt = now();
        record(u, kind, -price, a.id, message);
        return obj("status", 1, "message", message, "balance", u.balance, "advertisement", adJson(a, true));
    }

    private void expireAds() {
        String today = LocalDate.now().toString();
        for (Ad a : ads.values()) {
            if (a.status.equals("publish") && !a.expireDate.isEmpty() && a.expireDate.compareTo(today) < 0) a.status = "expired";
        }
    }

    // ---- images ----

    private JSONObject upload(User u, Received r) {
        if (r.file == null || r.file.length == 0) throw new Refused(422, "تصویری ارسال نشده است.");
        int adId = number(r, "advertisement_id", 0), max = settings.optInt("max_images", 5);
        Ad a = adId > 0 ? owned(u, adId) : draftOf(u);
        if (a.images.size() >= max) throw new Refused(422, "هر آگهی حداکثر " + max + " تصویر دارد.");
        String type = r.fileType != null && r.fileType.startsWith("image/") ? r.fileType
                : r.fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
        Image i = addImage(a, type, r.file);
        a.updatedAt = now();
        return obj("status", 1, "message", "تصویر بارگذاری شد.", "id", i.id, "path", i.path, "url", "/" + i.path, "advertisement_id", a.id);
    }

    private Image addImage(Ad a, String type, byte[] bytes) {
        Image i = new Image();
        i.id = nextImageId++;
        i.adId = a.id;
        i.type = type;
        i.bytes = bytes;
        i.path = "uploads/ads/" + a.id + "/" + i.id + (type.equals("image/png") ? ".png" : ".jpg");
        a.images.add(i);
        return i;
    }

    private JSONObject deleteImage(User u, Received r) {
        int id = number(r, "id", 0);
        for (Ad a : ads.values()) {
            if (a.userId == u.id && a.images.removeIf(i -> i.id == id)) return obj("status", 1, "message", "تصویر حذف شد.", "id", id);
        }
        throw new Refused(404, "تصویر پیدا نشد.");
    }

    private Reply image(String path) {
        for (Ad a : ads.values()) {
            for (Image i : a.images) if (i.path.equals(path)) return new Reply(200, i.type, i.bytes);
        }
        return error(404, "تصویر پیدا نشد.");
    }

    // ---- helpers ----

    private Ad visible(int id) {
        Ad a = ads.get(id);
        if (a == null || a.status.equals("draft")) throw new Refused(404, "آگهی پیدا نشد.");
        return a;
    }

    private Ad owned(User u, int id) {
        Ad a = ads.get(id);
        if (a == null || a.userId != u.id) throw new Refused(404, "آگهی پیدا نشد.");
        return a;
    }

    private static JSONObject find(JSONArray list, int id) {
        for (int i = 0; list != null && id > 0 && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && o.optInt("id") == id) return o;
        }
        return null;
    }

    /** A trimmed parameter; a missing one, or the text "null" the app sends for a null, is "". */
    private static String text(Received r, String key) {
        String v = r.param(key);
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    private static String required(Received r, String key, String message) {
        if (text(r, key).isEmpty()) throw new Refused(422, message);
        return text(r, key);
    }

    private static int number(Received r, String key, int fallback) {
        try {
            return text(r, key).isEmpty() ? fallback : toInt(text(r, key));
        } catch (NumberFormatException e) {
            throw new Refused(422, "مقدار " + key + " معتبر نیست.");
        }
    }

    private static int toInt(String s) {
        String v = digits(s == null ? "" : s.trim()).replace(",", "");
        return v.isEmpty() || v.equals("null") ? 0 : Integer.parseInt(v);
    }

    /** Any Unicode digits (Persian, Arabic-Indic) to Latin ones. */
    private static String digits(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) b.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        return b.toString();
    }

    private static String mobile(String s) {
        String m = digits(s).replaceAll("[\\s-]", "");
        return m.startsWith("+98") ? "0" + m.substring(3) : m.startsWith("98") && m.length() == 12 ? "0" + m.substring(2)
                : m.startsWith("9") && m.length() == 10 ? "0" + m : m;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Puts every entry of from into into. */
    private static JSONObject copy(JSONObject from, JSONObject into) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            put(into, key, from.opt(key));
        }
        return into;
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
