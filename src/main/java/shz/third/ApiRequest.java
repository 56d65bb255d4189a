/*
 * One call turning request data into a typed ApiResponse.
 */
package shz.third;

public interface ApiRequest<D, T extends ApiResponse> {

    T execute(D data);
}
