// Stands in for the app's backend: the user's balance and withdrawals.
package backend;

import backend.BackendServer.Auth;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.User;
import backend.Store.Withdrawal;
import backend.Store.WithdrawRule;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletApi {

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("Bank/get_user_cate", Auth.REQUIRED, call -> withdrawRule(store, call));
        server.on("User/tixian", Auth.REQUIRED, call -> withdraw(store, call));
        server.on("User/cash_list", Auth.REQUIRED, call -> cashList(store, call));
    }

    private static Reply withdrawRule(Store store, Call call) {
        WithdrawRule rule = store.withdraw_rule;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iswx", rule.iswx);
        data.put("isali", rule.isali);
        data.put("cate_nomber", rule.rate);
        data.put("money", call.user.money);
        data.put("quota", rule.quota);
        data.put("account_time", rule.account_time);
        return Reply.ok(data);
    }

    /** Takes the amount from the balance; the fee (amount × rate) is kept from what is paid out. */
    private static Reply withdraw(Store store, Call call) {
        User user = call.user;
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.str("amount").trim());
        } catch (Exception e) {
            return new Reply(0, "请输入提现金额", null);
        }
        BigDecimal balance = new BigDecimal(user.money);
        if (amount.compareTo(new BigDecimal(store.withdraw_rule.quota)) < 0) {
            return new Reply(0, "最少提现" + store.withdraw_rule.quota + "元", null);
        }
        if (amount.compareTo(balance) > 0) {
            return new Reply(0, "余额不足，最多可提现" + user.money + "元", null);
        }
        user.money = Store.money(balance.subtract(amount));

        Withdrawal w = new Withdrawal();
        w.withdrawal_id = Store.nextId(store.withdrawals, old -> old.withdrawal_id);
        w.user_id = user.user_id;
        w.price = Store.money(amount);
        w.fee = Store.money(amount.multiply(new BigDecimal(store.withdraw_rule.rate)));
        w.paytype = call.num("paytype", 0);
        w.account = call.str("account");
        w.real_name = call.str("real_name");
        w.status = 1;
        w.created = System.currentTimeMillis() / 1000;
        store.withdrawals.add(w);
        return new Reply(1, "提现成功", null);
    }

    /** The user's withdrawals, newest first. */
    private static Reply cashList(Store store, Call call) {
        List<Withdrawal> found = new ArrayList<>();
        for (Withdrawal w : store.withdrawals) {
            if (w.user_id == call.user.user_id) {
                found.add(w);
            }
        }
        found.sort(Comparator.comparingLong((Withdrawal w) -> w.created).thenComparingInt(w -> w.withdrawal_id).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Withdrawal w : Store.page(found, call.num("page", 1), call.num("page_num", 10))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", Store.MINUTE.format(Instant.ofEpochSecond(w.created)));
            row.put("price", w.price);
            row.put("status", w.status);
            rows.add(row);
        }
        return Reply.ok(rows);
    }
}
