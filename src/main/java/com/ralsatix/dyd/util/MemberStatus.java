package com.ralsatix.dyd.util;

/**
 * Values are -1, 0 and 1. Expired (-1) is kept distinct from never joined (0).
 */
public interface MemberStatus {
    /* Members status: -1 会员过期 0 未加入 1 会员 */
    int EXPIRED_DYD_MEMBER = -1;
    int NOT_DYD_MEMBER = 0;
    int DYD_MEMBER = 1;
}
