// Stand-in for the app's REST server, used by tests and the launcher; in-memory, localhost only.
// This file is the server's state and rules: members, tokens, search and matches, paging,
// favourites, blocks, messages, recent views, settings, photos and the mail outbox. Nothing is
// persisted; reset() reloads the data files (lists.json, members.json, images/) from the data dir.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

final class Store {
    static final int DAILY_MESSAGE_LIMIT = 5, ONLINE_MINUTES = 10, PROMOTION_HOURS = 24, PROMOTION_COOLDOWN_DAYS = 7;
    private static final Set<String> RESERVED = Set.of("admin", "dummyuser123");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Register and UpdateProfile send "dd MMMM yyyy" (Locale.US); the others are accepted too. */
    private static final List<DateTimeFormatter> DOB_FORMATS = Stream.of("d MMMM yyyy", "yyyy-MM-dd", "MM/dd/yyyy", "yyyy-MM-dd'T'HH:mm:ss")
            .map(f -> new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(Locale.US)).toList();
    /** Profile choices: User JSON key, choice list in lists.json (null = "True"/"False"), search id field, UpdateProfile field.
     *  The first three are required on Register (fields Gender, Country, Sexuality) and UpdateProfile. */
    static final String[][] CHOICES = {
            {"GenderName", "Genders", "GenderId", "UpdateGender"},
            {"CountryName", "Countries", "CountryId", "UpdateCountry"},
            {"SexualityName", "Sexualities", "SexualityId", "UpdateSexuality"},
            {"LookingForName", "LookingFor", "LookingForId", "UpdateLookingFor"},
            {"RelationshipName", "Relationships", "RelationshipId", "UpdateRelationship"},
            {"OccupationName", "Occupations", "OccupationId", "UpdateOccupation"},
            {"EthnicityName", "Ethnicities", "EthnicityId", "UpdateEthnicity"},
            {"BodyTypeName", "BodyTypes", "BodyTypeId", "UpdateBodyType"},
            {"HoroscopeName", "Horoscopes", "HoroscopeId", "UpdateHoroscope"},
            {"DrinkName", null, "Drink", "UpdateDrinking"},
            {"SmokeName", null, "Smoke", "UpdateSmoking"},
            {"ChildrenName", null, "HaveChildren", "UpdateChildren"}};
    private static final int REQUIRED_CHOICES = 3;
    static final String[] SETTINGS = {"NotificationGeneral", "NotificationNewMessage", "NotificationDailyMatches", "Newsletter"};
    private static final List<String> GUEST_LISTS = List.of("Genders", "Countries", "Sexualities");

    /** A refusal: HTTP status plus the text sent as {"Message": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Member {
        final long id;
        String username, password, email, aboutMe = "", photo, deviceToken, verifyKey, resetKey;
        final Map<String, String> choice = new HashMap<>();   // User key (see CHOICES) -> name or "True"/"False"
        final Map<String, String> settings = new HashMap<>(); // SETTINGS -> "True"/"False"
        final Set<String> tokens = new HashSet<>();
        Map<String, String> criteria;                         // saved match criteria by User key; null = never saved
        LocalDate birthday;
        Double lat, lon;
        boolean visible = true, premium, verified, photoApproved;
        LocalDateTime lastActive, promotedUntil, promoteAgainAt;

        Member(long id) {
            this.id = id;
        }
    }

    /** A favourite, block or recent view (from = viewer), kept oldest first. */
    private record Link(long from, long to, LocalDateTime at) {}

    private static final class Msg {
        final long from, to;
        final String body;
        final LocalDateTime at;
        boolean read, goneFrom, goneTo; // gone = cleared by that side

        Msg(long from, long to, String body, LocalDateTime at) {
            this.from = from;
            this.to = to;
            this.body = body;
            this.at = at;
        }
    }

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final List<Link> favourites = new ArrayList<>(), blocks = new ArrayList<>(), views = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String[]> outbox = new ArrayList<>();
    private Map<String, List<Map<String, String>>> lists;
    private long nextId;
    /** Set per request by StubServer: the address the client used (for image and mail links) and the SiteName header. */
    private String base = "http://127.0.0.1/", site = "";

    Store(Path dataDir) {
        this.dataDir = dataDir;
        reset();
    }

    synchronized void context(String base, String site) {
        this.base = base;
        this.site = blank(site) ? "site" : site;
    }

    // ---- data, reset and test helpers -------------------------------------------------------

    synchronized void reset() {
        members.clear();
        favourites.clear();
        blocks.clear();
        views.clear();
        messages.clear();
        images.clear();
        outbox.clear();
        nextId = 1;
        lists = new Gson().fromJson(read("lists.json"), new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, String>>>>() {}.getType());
        LocalDateTime now = now();
        for (JsonElement e : JsonParser.parseString(read("members.json")).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            Member m = newMember(str(s, "Username"), str(s, "Password"), str(s, "Email"));
            m.aboutMe = str(s, "AboutMe");
            m.birthday = today().minusYears(s.get("Age").getAsInt()).minusMonths(1); // the age stays as written
            for (String[] c : CHOICES) m.choice.put(c[0], choice(c, str(s, c[0]), false));
            m.premium = flag(s, "Premium", false);
            m.verified = flag(s, "Verified", true);
            m.visible = flag(s, "Visible", true);
            if (s.has("Latitude")) {
                m.lat = s.get("Latitude").getAsDouble();
                m.lon = s.get("Longitude").getAsDouble();
            }
            if (s.has("Photo")) {
                m.photo = str(s, "Photo");
                m.photoApproved = flag(s, "PhotoApproved", true);
                try {
                    images.put(m.photo, Files.readAllBytes(dataDir.resolve("images").resolve(m.photo)));
                } catch (IOException ex) {
                    throw new UncheckedIOException("Stub server image missing: " + m.photo, ex);
                }
            }
            m.lastActive = now.minusMinutes(s.has("LastActiveMinutesAgo") ? s.get("LastActiveMinutesAgo").getAsLong() : 1440);
        }
    }

    synchronized List<String[]> outbox() {
        return outbox.stream().map(String[]::clone).toList();
    }

    synchronized byte[] image(String name) {
        byte[] bytes = images.get(name);
        if (bytes == null) throw new ApiError(404, "Image not found.");
        return bytes;
    }

    private String read(String name) {
        try {
            return Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Stub server data file missing: " + dataDir.resolve(name).toAbsolutePath(), e);
        }
    }

    private Member newMember(String username, String password, String email) {
        Member m = new Member(nextId++);
        m.username = username;
        m.password = password;
        m.email = email;
        for (String k : SETTINGS) m.settings.put(k, "True");
        members.put(m.id, m);
        return m;
    }

    // ---- account --------------------------------------------------------------------------

    synchronized Member authorize(String header, String acting) {
        String cred = header == null ? "" : header.trim();
        if (cred.regionMatches(true, 0, "Basic ", 0, 6)) cred = cred.substring(6).trim();
        int i = cred.lastIndexOf(':');
        Member m = i > 0 ? byName(cred.substring(0, i)) : null;
        if (m == null || !m.tokens.contains(cred.substring(i + 1))) throw new ApiError(401, "Authorization has been denied for this request.");
        if (!blank(acting) && !acting.equalsIgnoreCase(m.username)) throw new ApiError(403, "You can only do this for your own account.");
        m.lastActive = now();
        return m;
    }

    synchronized Object login(String username, String password) {
        if (blank(username) || blank(password)) throw new ApiError(400, "Please enter your username and password.");
        Member m = byName(username);
        if (m == null) m = byEmail(username);
        if (m == null || !m.password.equals(password)) throw new ApiError(400, "The username or password is incorrect.");
        m.lastActive = now();
        return obj("Token", token(m), "Premium", m.premium, "UserEmail", m.email, "Verified", m.verified);
    }

    synchronized Object register(Map<String, String> p) {
        String username = p.get("Username"), password = p.get("Password"), email = p.get("Email");
        checkUsername(username, null);
        checkPassword(password);
        checkEmail(email, null);
        LocalDate birthday = dateOfBirth(p.get("DateOfBirth"));
        Map<String, String> chosen = new HashMap<>();
        for (String[] c : CHOICES) chosen.put(c[0], choice(c, p.get(c[3].substring(6)), isRequired(c))); // Gender, Country, ...
        Member m = newMember(username, password, email);
        m.birthday = birthday;
        m.choice.putAll(chosen);
        m.aboutMe = nz(p.get("AboutMe"));
        m.lastActive = now();
        mailVerification(m);
        return obj("Token", token(m));
    }

    synchronized Object sendVerificationEmail(Member m, String email) {
        if (!blank(email) && !email.equalsIgnoreCase(m.email)) {
            checkEmail(email, m);
            m.email = email;
            m.verified = false;
        } else if (m.verified) {
            throw new ApiError(400, "Your email address has already been verified.");
        }
        mailVerification(m);
        return null;
    }

    /** GET /Verify?u=..&k=.. (the link in the verification mail). */
    synchronized Object verify(String username, String key) {
        Member m = byName(username);
        if (m == null || m.verifyKey == null || !m.verifyKey.equals(key)) throw new ApiError(400, "This verification link is invalid or has already been used.");
        m.verified = true;
        m.verifyKey = null;
        return "Thank you, " + m.username + ". Your email address has been verified.";
    }

    synchronized Object forgotPassword(String email) {
        checkEmailFormat(email);
        Member m = byEmail(email);
        if (m == null) throw new ApiError(404, "We could not find an account with that email address.");
        m.resetKey = key();
        mail(m.email, "Reset your password", "Hello " + m.username + ",\n\nTo reset your password open this link:\n"
                + base + "ResetPassword?u=" + enc(m.username) + "&k=" + m.resetKey + "\n\nIf you did not ask for this, ignore this email.");
        return null;
    }

    /** GET /ResetPassword?u=..&k=.. (the link in the forgot-password mail): sets, shows and mails a new password. */
    synchronized Object resetPassword(String username, String key) {
        Member m = byName(username);
        if (m == null || m.resetKey == null || !m.resetKey.equals(key)) throw new ApiError(400, "This password reset link is invalid or has already been used.");
        m.password = key().substring(0, 10);
        m.resetKey = null;
        m.tokens.clear();
        mail(m.email, "Your new password", "Hello " + m.username + ",\n\nYour new password is: " + m.password);
        return "Your password has been reset. Your new password is: " + m.password;
    }

    synchronized Object contact(String name, String email, String body) {
        checkEmailFormat(email);
        if (blank(body)) throw new ApiError(400, "Please enter a message.");
        mail("support@" + site + ".example", "Contact from " + (blank(name) ? "a visitor" : name),
                "From: " + nz(name) + " <" + email + ">\n\n" + body);
        return null;
    }

    synchronized Object updateProfile(Member m, Map<String, String> p) {
        String username = p.get("UpdateUsername"), email = p.get("UpdateEmail"), password = p.get("UpdatePassword");
        checkUsername(username, m);
        checkEmail(email, m);
        if (!blank(password)) checkPassword(password);
        LocalDate birthday = dateOfBirth(p.get("UpdateDateOfBirth"));
        Map<String, String> chosen = new HashMap<>();
        for (String[] c : CHOICES) chosen.put(c[0], choice(c, p.get(c[3]), isRequired(c)));
        String visible = blank(p.get("UpdateVisibility")) ? tf(m.visible) : yesNo(p.get("UpdateVisibility"), "visible");
        // everything checked: apply
        m.username = username;
        if (!blank(password)) m.password = password;
        m.birthday = birthday;
        m.choice.putAll(chosen);
        m.aboutMe = nz(p.get("UpdateAboutMe"));
        m.visible = visible.equals("True");
        if (!email.equalsIgnoreCase(m.email)) {
            m.email = email;
            m.verified = false;
            mailVerification(m);
        }
        return null;
    }

    synchronized Object updateLocation(Member m, String lat, String lon) {
        if (blank(lat) || blank(lon)) {
            m.lat = m.lon = null;
            return null;
        }
        try {
            double a = Double.parseDouble(lat), b = Double.parseDouble(lon);
            if (!(Math.abs(a) <= 90 && Math.abs(b) <= 180)) throw new NumberFormatException();
            m.lat = a;
            m.lon = b;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid latitude or longitude.");
        }
        return null;
    }

    synchronized Object updateDeviceToken(Member m, String token) {
        m.deviceToken = blank(token) ? null : token;
        return null;
    }

    synchronized Object upgrade(Member m) {
        m.premium = true;
        return null;
    }

    synchronized Object deleteProfile(Member m) {
        members.remove(m.id);
        for (List<Link> list : List.of(favourites, blocks, views)) list.removeIf(l -> l.from == m.id || l.to == m.id);
        messages.removeIf(x -> x.from == m.id || x.to == m.id);
        if (m.photo != null) images.remove(m.photo);
        return null;
    }

    // ---- settings and photo ---------------------------------------------------------------

    synchronized Object settings(Member m) {
        LocalDateTime now = now();
        boolean promoted = promoted(m), waiting = !promoted && m.promoteAgainAt != null && now.isBefore(m.promoteAgainAt);
        Map<String, Object> r = obj("Username", m.username);
        r.putAll(m.settings);
        r.putAll(obj("PromoteProfile", tf(promoted), "IsProfileStillPromoted", tf(promoted),
                "HowLongRemainingUntilPromotionEnds", promoted ? span(now, m.promotedUntil) : "",
                "StillWaitingForPromotionToExpire", tf(waiting),
                "HowLongRemainingUntilUserCanPromoteAgain", waiting ? span(now, m.promoteAgainAt) : ""));
        return r;
    }

    /** Notification switches are stored; PromoteProfile "true" starts a 24-hour promotion for a premium member
     *  unless one is running or the 7-day wait since the last one has not passed. */
    synchronized Object updateSettings(Member m, Map<String, String> p) {
        Map<String, String> values = new HashMap<>();
        for (String k : SETTINGS) if (!blank(p.get(k))) values.put(k, yesNo(p.get(k), k));
        boolean promote = !blank(p.get("PromoteProfile")) && yesNo(p.get("PromoteProfile"), "PromoteProfile").equals("True");
        m.settings.putAll(values);
        LocalDateTime now = now();
        if (promote && m.premium && !promoted(m) && (m.promoteAgainAt == null || !now.isBefore(m.promoteAgainAt))) {
            m.promotedUntil = now.plusHours(PROMOTION_HOURS);
            m.promoteAgainAt = now.plusDays(PROMOTION_COOLDOWN_DAYS);
        }
        return obj("HowLongRemaining", promote && promoted(m) ? span(now, m.promotedUntil) : "");
    }

    synchronized Object uploadImage(Member m, String data) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(nz(data).replace(' ', '+')); // a raw '+' may arrive as a space
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        if (!png && !(bytes.length > 3 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8)) {
            throw new ApiError(400, "The image could not be read. Please upload a JPEG or PNG photo.");
        }
        deletePhoto(m);
        m.photo = "m" + m.id + "-" + key().substring(0, 8) + (png ? ".png" : ".jpg");
        m.photoApproved = true; // no moderator here: uploads are approved at once
        images.put(m.photo, bytes);
        return null;
    }

    synchronized Object deletePhoto(Member m) {
        if (m.photo != null) images.remove(m.photo);
        m.photo = null;
        m.photoApproved = false;
        return null;
    }

    // ---- profiles, search and matches -----------------------------------------------------

    synchronized Object searchViews(boolean authenticated) {
        Map<String, Object> r = new LinkedHashMap<>();
        lists.forEach((key, items) -> {
            if (authenticated || GUEST_LISTS.contains(key)) {
                r.put(key, items.stream().map(e -> {
                    Map<String, String> item = new LinkedHashMap<>(e);
                    item.remove("Miles");
                    return item;
                }).toList());
            }
        });
        return r;
    }

    synchronized Object profile(String username) {
        Member m = find(username);
        Map<String, Object> u = card(m);
        for (String[] c : CHOICES) u.put(c[0], m.choice.get(c[0]));
        u.putAll(obj("AboutMe", m.aboutMe, "Email", m.email, "Birthday", m.birthday.atStartOfDay().format(STAMP),
                "Visible", tf(m.visible), "Latitude", m.lat == null ? "" : m.lat.toString(), "Longitude", m.lon == null ? "" : m.lon.toString(),
                "MyPhotoLargeImageName", m.photo == null ? "" : base + "Images/" + m.photo, "PhotoIsApproved", tf(m.photo != null && m.photoApproved)));
        return u;
    }

    /** GetUserProfilesV3: criteria by list id ("" = any), leaving out the asking member (Username) and blocks either way. */
    synchronized Object searchProfiles(Map<String, String> p) {
        Map<String, String> criteria = new HashMap<>();
        for (String[] c : CHOICES) {
            String id = p.get(c[2]);
            criteria.put(c[0], blank(id) || c[1] == null ? choice(c, id, false) : listItem(c[1], id, c[2]).get("Name"));
        }
        criteria.put("MinimumAge", p.get("MinimumAge"));
        criteria.put("MaximumAge", p.get("MaximumAge"));
        String distanceId = p.get("DistanceId");
        Double miles = blank(distanceId) ? null : Double.valueOf(listItem("Distances", distanceId, "DistanceId").get("Miles"));
        return page("Users", matching(byName(p.get("Username")), criteria, miles), p.get("PageNumber"), p.get("PageSize"), this::card);
    }

    synchronized Object matchCriteria(Member m) {
        Map<String, Object> r = obj("Username", m.username, "MinimumAge", "", "MaximumAge", "");
        for (String[] c : CHOICES) r.put(c[0], "");
        if (m.criteria != null) r.putAll(m.criteria);
        return r;
    }

    synchronized Object updateMatchCriteria(Member m, Map<String, String> p) {
        Map<String, String> criteria = new HashMap<>();
        for (String[] c : CHOICES) criteria.put(c[0], choice(c, p.get(c[0]), false));
        int min = ageBound(p.get("MinimumAge"), 18), max = ageBound(p.get("MaximumAge"), 99);
        if (min > max) throw new ApiError(400, "The minimum age cannot be more than the maximum age.");
        criteria.put("MinimumAge", String.valueOf(min));
        criteria.put("MaximumAge", String.valueOf(max));
        m.criteria = criteria;
        return null;
    }

    synchronized Object matches(Member m, String pageNumber, String pageSize) {
        return page("Matches", matching(m, m.criteria == null ? Map.of() : m.criteria, null), pageNumber, pageSize, o -> {
            Map<String, Object> r = obj("UserId", (int) o.id);
            r.putAll(brief(o));
            r.put("LastOnline", STAMP.format(o.lastActive));
            return r;
        });
    }

    /** Visible members meeting the criteria (User keys, "" = any), promoted first, then most recently active. */
    private List<Member> matching(Member asker, Map<String, String> criteria, Double miles) {
        Predicate<Member> fits = m -> {
            if (!m.visible || asker != null && (m == asker || blocked(asker, m))) return false;
            int age = age(m);
            if (age < parse(criteria.get("MinimumAge"), 0) || age > parse(criteria.get("MaximumAge"), Integer.MAX_VALUE)) return false;
            for (String[] c : CHOICES) {
                String wanted = criteria.get(c[0]);
                if (!blank(wanted) && !wanted.equalsIgnoreCase(m.choice.get(c[0]))) return false;
            }
            // a distance needs the asker's location; without it the distance criterion is ignored
            return miles == null || asker == null || asker.lat == null || m.lat != null && miles(asker, m) <= miles;
        };
        return members.values().stream().filter(fits)
                .sorted(Comparator.comparing((Member m) -> !promoted(m)).thenComparing(m -> m.lastActive, Comparator.reverseOrder())
                        .thenComparingLong(m -> m.id)).toList();
    }

    // ---- relationships: favourites, blocks, recent views ------------------------------------

    /** Also records a recent view (one per viewer, newest first) unless either side blocks the other. */
    synchronized Object relationships(Member m, String username) {
        Member o = find(username);
        boolean iBlocked = linked(blocks, m, o), theyBlocked = linked(blocks, o, m);
        if (o != m && !iBlocked && !theyBlocked) {
            views.removeIf(v -> v.from == m.id && v.to == o.id);
            views.add(new Link(m.id, o.id, now()));
        }
        String distance = o != m && m.lat != null && o.lat != null ? String.valueOf(Math.max(1, Math.round(miles(m, o)))) : "";
        return obj("Relationship", obj("CurrentLoggedInUsername", m.username, "UsernameViewing", o.username,
                "IsUserBlocked", tf(iBlocked), "IsUserFriends", tf(linked(favourites, m, o)),
                "HaveBeenBlockedByTheProfileTheyAreViewing", tf(theyBlocked), "DistanceBetweenTwoUsers", distance,
                "CurrentLoggedInUserIsVerified", tf(m.verified)));
    }

    synchronized Object favourite(Member m, String username, boolean add) {
        Member o = other(m, username);
        if (add && blocked(m, o)) throw new ApiError(403, "You cannot favourite a member you have blocked or who has blocked you.");
        setLink(favourites, m, o, add);
        return null;
    }

    /** Blocking also drops the blocker's favourite of that member. */
    synchronized Object block(Member m, String username, boolean add) {
        Member o = other(m, username);
        setLink(blocks, m, o, add);
        if (add) setLink(favourites, m, o, false);
        return null;
    }

    synchronized Object clearFavourites(Member m) {
        favourites.removeIf(l -> l.from == m.id);
        return null;
    }

    synchronized Object clearBlocks(Member m) {
        blocks.removeIf(l -> l.from == m.id);
        return null;
    }

    synchronized Object clearRecentViews(Member m) {
        views.removeIf(l -> l.to == m.id);
        return null;
    }

    synchronized Object favourites(Member m, String pageNumber, String pageSize) {
        return page("Users", newest(favourites, l -> l.from == m.id && !blocked(m, members.get(l.to))), pageNumber, pageSize, l -> card(members.get(l.to)));
    }

    synchronized Object blocks(Member m, String pageNumber, String pageSize) {
        return page("Users", newest(blocks, l -> l.from == m.id), pageNumber, pageSize, l -> card(members.get(l.to)));
    }

    synchronized Object recentViews(Member m, String pageNumber, String pageSize) {
        return page("RecentViews", newest(views, l -> l.to == m.id && !blocked(m, members.get(l.from))), pageNumber, pageSize, l -> {
            Map<String, Object> r = brief(members.get(l.from));
            r.put("DateViewed", STAMP.format(l.at));
            return r;
        });
    }

    // ---- messages -------------------------------------------------------------------------

    synchronized Object sendMessage(Member m, String username, String body) {
        Member o = other(m, username);
        if (blocked(m, o)) throw new ApiError(403, "You cannot send messages to this member.");
        if (blank(body)) throw new ApiError(400, "Please enter a message.");
        LocalDate today = today();
        long sentToday = messages.stream().filter(x -> x.from == m.id && x.at.toLocalDate().equals(today)).count();
        if (!m.premium && sentToday >= DAILY_MESSAGE_LIMIT) {
            throw new ApiError(429, "You have reached the maximum daily limit of " + DAILY_MESSAGE_LIMIT
                    + " messages for free members. Upgrade to premium to send unlimited messages.");
        }
        messages.add(new Msg(m.id, o.id, body, now()));
        if (o.deviceToken != null && "True".equals(o.settings.get("NotificationNewMessage"))) {
            System.out.println("[stub push] to " + o.username + " (device " + o.deviceToken + "): new message from " + m.username);
        }
        return null;
    }

    /** One row per conversation partner: the latest message, newest conversation first. */
    synchronized Object allMessages(Member m, String pageNumber, String pageSize) {
        Map<Long, Msg> latest = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg x = messages.get(i);
            long other = x.from == m.id ? x.to : x.from;
            if (shownTo(x, m) && !blocked(m, members.get(other))) latest.putIfAbsent(other, x);
        }
        return page("Messages", new ArrayList<>(latest.values()), pageNumber, pageSize, x -> message(x, m));
    }

    /** Both directions, newest first (the app inserts a newly sent message at the top); received ones become read. */
    synchronized Object conversation(Member m, String username) {
        Member o = byName(username);
        List<Msg> list = new ArrayList<>();
        for (int i = messages.size() - 1; o != null && i >= 0; i--) {
            if (between(messages.get(i), m, o) && shownTo(messages.get(i), m)) list.add(messages.get(i));
        }
        Object result = obj("Messages", list.stream().map(x -> message(x, m)).toList());
        list.stream().filter(x -> x.to == m.id).forEach(x -> x.read = true);
        return result;
    }

    /** Clearing hides messages for the clearing member only (the other side keeps its copy). */
    synchronized Object clearConversation(Member m, String username) {
        Member o = byName(username);
        messages.stream().filter(x -> o != null && between(x, m, o)).forEach(x -> hide(x, m));
        return null;
    }

    synchronized Object clearAllMessages(Member m) {
        messages.forEach(x -> hide(x, m));
        return null;
    }

    synchronized Object homeNotification(Member m) {
        long unread = messages.stream().filter(x -> x.to == m.id && !x.read && !x.goneTo && !blocked(m, members.get(x.from))).count();
        boolean noPremiumDetails = Stream.of(CHOICES).skip(REQUIRED_CHOICES).allMatch(c -> blank(m.choice.get(c[0])));
        return obj("Notifications", obj("Username", m.username, "NumberOfNewMessages", (int) unread,
                "HasAPrimaryImageBeenUploaded", lc(m.photo != null), "HaveNotFilledInPremiumDetails", lc(m.premium && noPremiumDetails),
                "NumberOfNewGifts", 0, "HaveNotFilledInMatchCriteria", lc(m.criteria == null),
                "HaveNotSelectedHoroscope", lc(blank(m.choice.get("HoroscopeName"))), "EmailVerified", lc(m.verified)));
    }

    // ---- JSON views -----------------------------------------------------------------------

    /** The User shape used in every member list (search, favourites, blocks). */
    private Map<String, Object> card(Member m) {
        String country = m.choice.get("CountryName");
        return obj("Username", m.username, "GenderName", m.choice.get("GenderName"), "Age", String.valueOf(age(m)),
                "AgePlusLocation", age(m) + (blank(country) ? "" : ", " + country), "CountryName", country,
                "ImageName", image(m), "LargeImageName", image(m), "UserOnline", tf(online(m)), "LastActivityDate", STAMP.format(m.lastActive));
    }

    /** The other member's part of a Who, Match or Message row. */
    private Map<String, Object> brief(Member o) {
        return obj("OtherUsername", o.username, "OtherUsernameGender", o.choice.get("GenderName"), "MediumImageName", image(o), "UserOnline", tf(online(o)));
    }

    private Map<String, Object> message(Msg x, Member me) {
        Map<String, Object> r = obj("CurrentUsernameLoggedIn", me.username);
        r.putAll(brief(members.get(x.from == me.id ? x.to : x.from)));
        r.putAll(obj("MessageRead", tf(x.read), "MessageBody", x.body, "MessageFromUsername", members.get(x.from).username,
                "MessageToUsername", members.get(x.to).username, "MessageDate", STAMP.format(x.at)));
        return r;
    }

    /** The one paging helper: {key: items of the page, "Paging": {...}} with every Paging value a string. */
    static <T> Map<String, Object> page(String key, List<T> all, String pageNumber, String pageSize, Function<T, Object> view) {
        int size = Math.max(1, Math.min(100, parse(pageSize, 15))), number = Math.max(1, parse(pageNumber, 1)), total = all.size();
        int from = (int) Math.min((long) (number - 1) * size, total), to = Math.min(from + size, total);
        boolean previous = number > 1, next = to < total;
        return obj(key, all.subList(from, to).stream().map(view).toList(), "Paging", obj(
                "TotalNumberOfResults", String.valueOf(total), "FromResult", String.valueOf(to > from ? from + 1 : 0), "ToResult", String.valueOf(to),
                "ShowBothButtons", tf(previous && next), "ShowPreviousButtonOnly", tf(previous && !next), "ShowNextButtonOnly", tf(!previous && next)));
    }

    // ---- helpers --------------------------------------------------------------------------

    private Member byName(String username) {
        return blank(username) ? null : members.values().stream().filter(m -> m.username.equalsIgnoreCase(username.trim())).findFirst().orElse(null);
    }

    private Member byEmail(String email) {
        return blank(email) ? null : members.values().stream().filter(m -> m.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private Member find(String username) {
        Member m = byName(username);
        if (m == null) throw new ApiError(404, "The member '" + nz(username) + "' could not be found.");
        return m;
    }

    private Member other(Member me, String username) {
        Member o = find(username);
        if (o == me) throw new ApiError(400, "You cannot do this with your own profile.");
        return o;
    }

    private boolean linked(List<Link> list, Member from, Member to) {
        return list.stream().anyMatch(l -> l.from == from.id && l.to == to.id);
    }

    private void setLink(List<Link> list, Member from, Member to, boolean on) {
        if (!on) list.removeIf(l -> l.from == from.id && l.to == to.id);
        else if (!linked(list, from, to)) list.add(new Link(from.id, to.id, now()));
    }

    private boolean blocked(Member a, Member b) {
        return linked(blocks, a, b) || linked(blocks, b, a);
    }

    private static List<Link> newest(List<Link> list, Predicate<Link> keep) {
        List<Link> r = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) if (keep.test(list.get(i))) r.add(list.get(i));
        return r;
    }

    private static boolean between(Msg x, Member a, Member b) {
        return x.from == a.id && x.to == b.id || x.from == b.id && x.to == a.id;
    }

    private static boolean shownTo(Msg x, Member m) {
        return x.from == m.id && !x.goneFrom || x.to == m.id && !x.goneTo;
    }

    private static void hide(Msg x, Member m) {
        if (x.from == m.id) x.goneFrom = true;
        if (x.to == m.id) x.goneTo = true;
    }

    private Map<String, String> listItem(String list, String id, String field) {
        return lists.get(list).stream().filter(e -> e.get("Id").equals(id.trim())).findFirst()
                .orElseThrow(() -> new ApiError(400, "Unknown " + field + " '" + id + "'."));
    }

    private static boolean isRequired(String[] c) {
        return List.of(CHOICES).indexOf(c) < REQUIRED_CHOICES;
    }

    /** A choice by name (case-insensitive) from its list, or "True"/"False" for the yes/no ones; "" when blank and optional. */
    private String choice(String[] c, String value, boolean required) {
        String label = c[0].substring(0, c[0].length() - 4).replaceAll("(?<=[a-z])(?=[A-Z])", " ").toLowerCase(Locale.ROOT);
        if (blank(value)) {
            if (required) throw new ApiError(400, "Please choose a " + label + ".");
            return "";
        }
        if (c[1] == null) return yesNo(value, label);
        return lists.get(c[1]).stream().map(e -> e.get("Name")).filter(n -> n.equalsIgnoreCase(value.trim())).findFirst()
                .orElseThrow(() -> new ApiError(400, "'" + value + "' is not a valid " + label + "."));
    }

    private static String yesNo(String value, String label) {
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (v.equals("true") || v.equals("yes")) return "True";
        if (v.equals("false") || v.equals("no")) return "False";
        throw new ApiError(400, "'" + value + "' is not a valid value for " + label + " (use True or False).");
    }

    private void checkUsername(String username, Member self) {
        if (blank(username)) throw new ApiError(400, "Please enter a username.");
        if (!username.matches("[^\\s@:/]{5,15}")) throw new ApiError(400, "Usernames must be 5 to 15 characters with no spaces, '@', ':' or '/'.");
        Member owner = byName(username);
        if (RESERVED.contains(username.toLowerCase(Locale.ROOT)) || owner != null && owner != self) {
            throw new ApiError(400, "The username '" + username + "' is already taken.");
        }
    }

    private void checkEmail(String email, Member self) {
        checkEmailFormat(email);
        Member owner = byEmail(email);
        if (owner != null && owner != self) throw new ApiError(400, "The email address '" + email + "' is already registered.");
    }

    private static void checkEmailFormat(String email) {
        if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "Please enter a valid email address.");
    }

    private static void checkPassword(String password) {
        if (blank(password) || password.length() < 5) throw new ApiError(400, "Passwords must be at least 5 characters.");
    }

    private static LocalDate dateOfBirth(String text) {
        for (DateTimeFormatter f : DOB_FORMATS) {
            try {
                LocalDate d = LocalDate.parse(nz(text).trim(), f);
                int age = Period.between(d, today()).getYears();
                if (age < 18) throw new ApiError(400, "You must be at least 18 years old.");
                if (age > 120) break;
                return d;
            } catch (DateTimeParseException ignored) {
                // try the next format
            }
        }
        throw new ApiError(400, "Please enter a valid date of birth.");
    }

    private static int ageBound(String value, int fallback) {
        if (blank(value)) return fallback;
        int age = parse(value, -1);
        if (age < 18 || age > 99) throw new ApiError(400, "Ages must be numbers from 18 to 99.");
        return age;
    }

    private void mailVerification(Member m) {
        m.verifyKey = key();
        mail(m.email, "Please verify your email address", "Hello " + m.username + ",\n\nPlease verify your email address by opening this link:\n"
                + base + "Verify?u=" + enc(m.username) + "&k=" + m.verifyKey);
    }

    private void mail(String to, String subject, String body) {
        outbox.add(new String[]{to, subject, body});
        System.out.println("[stub mail] To: " + to + "\n[stub mail] Subject: " + subject + "\n" + body + "\n[stub mail] ----");
    }

    private String token(Member m) {
        String t = key();
        m.tokens.add(t);
        return t;
    }

    private String key() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String image(Member m) {
        return m.photo != null && m.photoApproved ? base + "Images/" + m.photo : "";
    }

    private boolean online(Member m) {
        return m.lastActive.isAfter(now().minusMinutes(ONLINE_MINUTES));
    }

    private boolean promoted(Member m) {
        return m.promotedUntil != null && now().isBefore(m.promotedUntil);
    }

    private static int age(Member m) {
        return Period.between(m.birthday, today()).getYears();
    }

    private static double miles(Member a, Member b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    /** "1 day 3 hours", "23 hours 59 minutes", "5 minutes". */
    private static String span(LocalDateTime from, LocalDateTime to) {
        Duration d = Duration.between(from, to);
        long[] parts = {d.toDays(), d.toHoursPart(), d.toMinutesPart()};
        String[] units = {"day", "hour", "minute"};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 3; i++) if (parts[i] > 0) s.append(s.length() > 0 ? " " : "").append(parts[i]).append(' ').append(units[i]).append(parts[i] > 1 ? "s" : "");
        return s.length() > 0 ? s.toString() : "less than a minute";
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String key, boolean fallback) {
        return o.has(key) ? o.get(key).getAsBoolean() : fallback;
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(nz(s).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String tf(boolean b) {
        return b ? "True" : "False";
    }

    private static String lc(boolean b) {
        return b ? "true" : "false";
    }

    /** An ordered JSON object from key/value pairs; null values become "" (the app calls toLowerCase() on most of them). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }
}
