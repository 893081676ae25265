// Backend replacement: the member acts (SMS and account login, the member centre).
package com.elvonia.server;

import java.util.Map;
import java.util.Random;

import static com.elvonia.server.ShopServer.map;

class MemberActs {
    private final ShopState state;
    private final Random random = new Random();

    MemberActs(ShopState state, Map<String, ShopServer.Act> acts) {
        this.state = state;
        acts.put("api.default.sendLoginSms", this::sendLoginSms);
        acts.put("api.default.phoneLogin", this::phoneLogin);
        acts.put("api.default.login", this::login);
        acts.put("api.default.center", this::center);
    }

    // Keeps a new code for the phone and logs it in place of sending the SMS.
    private Object sendLoginSms(Map<String, String> p) {
        String phone = p.get("phone_mob");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ShopServer.Failure(400, "请输入正确的手机号码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.verifyCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return phone;
    }

    // Checks the code (used once) and makes the user on the phone's first login.
    private Object phoneLogin(Map<String, String> p) {
        String phone = p.get("phone_mob");
        String code = state.verifyCodes.get(phone);
        if (code == null || !code.equals(p.get("code"))) {
            throw new ShopServer.Failure(400, "验证码错误");
        }
        state.verifyCodes.remove(phone);
        for (ShopState.User u : state.users) {
            if (phone.equals(u.phone)) {
                return loginResult(u);
            }
        }
        ShopState.User u = new ShopState.User();
        u.id = String.valueOf(state.users.size() + 1);
        u.phone = phone;
        u.name = phone;
        u.portrait = "";
        state.users.add(u);
        return loginResult(u);
    }

    // Name (or phone) and password.
    private Object login(Map<String, String> p) {
        String name = p.get("user_name");
        for (ShopState.User u : state.users) {
            if ((u.name.equals(name) || u.phone.equals(name)) && u.password != null
                    && u.password.equals(p.get("password"))) {
                return loginResult(u);
            }
        }
        throw new ShopServer.Failure(400, "用户名或密码错误");
    }

    // The user's order counts by state, name, portrait and balances.
    private Object center(Map<String, String> p) {
        ShopState.User u = state.user(p);
        int[] counts = new int[5];
        for (ShopState.Order o : state.orders) {
            if (u.id.equals(o.user) && o.state >= ShopState.TO_PAY && o.state <= ShopState.DONE) {
                counts[o.state]++;
            }
        }
        Map<String, Object> orderInfo = map("needpay", counts[1], "needstaff", counts[2],
                "needpicker", counts[3], "success", counts[4]);
        return map("orderInfo", orderInfo, "userInfo", map("user_name", u.name, "portrait", u.portrait),
                "vcount", u.balance, "txkNum", u.card,
                "txk_url", state.config.getAsJsonObject("h5s").get("taoXinCard").getAsString());
    }

    private static Object loginResult(ShopState.User u) {
        return map("user_id", u.id, "name", u.name, "portrait", u.portrait, "phone_mob", u.phone, "check", 1);
    }
}
