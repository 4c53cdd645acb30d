/*
 * Holds REST response codes: a success value of 0, general codes paired with user-facing messages
 * in GLOBAL, and bare numeric business codes in BUSINESS.
 */
package io.github.vellezo.core.enums;

/**
 * RESTful接口约定code
 * 通用 +
 * 业务
 */
public interface RestResponseCode {

    /**
     * 操作成功
     */
    int SUCCESS = 0;

    /**
     * 通用应答码
     */
    enum GLOBAL {
        /**
         * These codes borrow HTTP-style numbers, but their meanings differ from HTTP. For example,
         * 404 here means no permission and 405 means login required.
         */
        DATA_CHECK_INVALID(400, "参数校验非法"),

        VERIFICATION_CODE_ERR(401, "验证码错误"),

        REPEAT_SUBMIT(402, "接口重复调用"),

        AUTH_NOT_PASS(403, "当前认证不通过"),

        NOT_GRANT(404, "当前没有权限"),

        NOT_LOGIN(405, "需要请求登录"),

        ERR_SIGN(406, "数据解密失败"),

        ACCOUNT_STATE_ILLEGAL(407, "账号异常请联系官方"),

        SERVER_ERROR(500, "服务开了个小差,请稍后重试"),

        COMMON_ERROR(555, "通用错误"),
        ;

        GLOBAL(final int code, final String message) {
            this.code = code;
            this.message = message;
        }

        private final int code;
        private final String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * 业务码
     */
    enum BUSINESS {
        /**
         * Each constant's code equals its numeric suffix, so _7 has code 7. None of them reuses
         * SUCCESS, which is 0.
         */
        _1(1),
        _2(2),

        _3(3),
        _4(4),
        _5(5),
        _6(6),

        _7(7),
        _8(8),
        _9(9),
        _10(10),
        _11(11),
        _12(12),
        ;

        BUSINESS(final int code) {
            this.code = code;
        }

        private final int code;

        public int getCode() {
            return code;
        }
    }
}
