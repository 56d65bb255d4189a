package shz.third;

/**
 * 第三方API响应
 */
public interface ApiResponse {
}
