/*
 * Typed value store keyed by KeyEnum, where each key lives in at most one of three maps: String,
 * Integer or Float. initialize creates a fresh instance, dropping earlier values, and getInstance
 * returns null before it runs.
 */
package jp.co.zenledex.bisque.lib;

import java.util.EnumMap;

public class BQResourceMap {

    public static enum KeyEnum {
        app_name,
        app_name_id,
        notification_sender_id,
    }

    private static BQResourceMap m_instance;

    private EnumMap<KeyEnum, String>  m_mapString;
    private EnumMap<KeyEnum, Integer> m_mapInt;
    private EnumMap<KeyEnum, Float>   m_mapFloat;

    // コンストラクタ
    public BQResourceMap() {
        m_mapString = new EnumMap<KeyEnum, String>(KeyEnum.class);
        m_mapInt    = new EnumMap<KeyEnum, Integer>(KeyEnum.class);
        m_mapFloat  = new EnumMap<KeyEnum, Float>(KeyEnum.class);
    }

    // 初期化
    public static boolean initialize() {
        m_instance = new BQResourceMap();

        // new never yields null, so this is always true.
        return (m_instance != null);
    }

    // シングルトン:インスタンス取得
    public static BQResourceMap getInstance() {
        return m_instance;
    }

    // 値を登録する
    public void setValueAsString(KeyEnum key, String value) {
        // A key already held as int or float is ignored here: after setValueAsInt(app_name_id, 5),
        // setValueAsString(app_name_id, "x") changes nothing and getValueAsString(app_name_id)
        // returns null. Storing the same type again overwrites.
        if (!m_mapInt.containsKey(key) && !m_mapFloat.containsKey(key)) {
            m_mapString.put(key, value);
        }
    }

    // 値を取得する(String)
    public String getValueAsString(KeyEnum key) {
        if (m_mapString.containsKey(key)) {
            return m_mapString.get(key);
        } else {
            return null;
        }
    }

    // 値を登録する
    public void setValueAsInt(KeyEnum key, int value) {
        if (!m_mapString.containsKey(key) && !m_mapFloat.containsKey(key)) {
            m_mapInt.put(key, value);
        }
    }

    // 値を取得する(int)
    public int getValueAsInt(KeyEnum key) {
        // A missing key returns 0, the same as a stored 0.
        if (m_mapInt.containsKey(key)) {
            return m_mapInt.get(key);
        } else {
            return 0;
        }
    }

    // 値を登録する
    public void setValueAsFloat(KeyEnum key, float value) {
        if (!m_mapString.containsKey(key) && !m_mapInt.containsKey(key)) {
            m_mapFloat.put(key, value);
        }
    }

    // 値を取得する(float)
    public float getValueAsFloat(KeyEnum key) {
        if (m_mapFloat.containsKey(key)) {
            return m_mapFloat.get(key);
        } else {
            return 0;
        }
    }
}
