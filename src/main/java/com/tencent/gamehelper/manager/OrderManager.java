package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.storage.OrderStorage;

import java.util.List;

/**
 * The payment orders started but not yet settled, by order id and kind (0 a gift package).
 */
public class OrderManager {
    private static volatile OrderManager sInstance;

    public static OrderManager getInstance() {
        if (null == sInstance) {
            synchronized (OrderManager.class) {
                if (null == sInstance) {
                    sInstance = new OrderManager();
                }
            }
        }
        return sInstance;
    }

    public void addOrder(String orderId, int type, int gameId) {
        Orders order = new Orders();
        order.f_orderId = orderId;
        order.f_type = type;
        order.f_gameId = gameId;
        OrderStorage.getInstance().add(order);
    }

    public void delOrder(String orderId, int type) {
        List<Orders> orders = OrderStorage.getInstance().getSelectItemList("f_orderId = ? AND f_type = ?",
                new String[]{orderId, "" + type});
        OrderStorage.getInstance().delList(orders);
    }

    public void delOrderByType(int type) {
        List<Orders> orders = OrderStorage.getInstance().getSelectItemList("f_type = ?", new String[]{"" + type});
        OrderStorage.getInstance().delList(orders);
    }
}
