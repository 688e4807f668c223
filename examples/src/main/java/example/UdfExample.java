/*
 * Starts a gRPC server on the loopback address that serves one function-invocation service. It
 * then calls that service once, in the same process, over a plaintext channel, with the function
 * name and numbers taken from the arguments. It prints either the value or the call's status. Both
 * channel and server are shut down in the finally block, whether or not the call succeeded.
 */
package example;

import com.facebook.presto.grpc.udf.GrpcUdfInvokeGrpc;
import com.facebook.presto.grpc.udf.GrpcUdfRequest;
import com.facebook.presto.grpc.udf.GrpcUdfResult;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * Serves one remote function on 127.0.0.1 and calls it with the blocking stub.
 * Arguments: port (0 for any), function name (sum, max or product), then the numbers.
 */
public class UdfExample
{
    static class Functions
            extends GrpcUdfInvokeGrpc.GrpcUdfInvokeImplBase
    {
        @Override
        public void invokeUdf(GrpcUdfRequest request, StreamObserver<GrpcUdfResult> responseObserver)
        {
            // The stream can be consumed only once, and each branch that computes a value consumes
            // it exactly once.
            java.util.stream.DoubleStream args = request.getArgumentsList().stream().mapToDouble(Double::doubleValue);
            double value;
            // With no numbers, sum gives 0, product gives its identity 1, and max gives NaN
            // because there is no maximum.
            switch (request.getFunctionName()) {
                case "sum":
                    value = args.sum();
                    break;
                case "max":
                    value = args.max().orElse(Double.NaN);
                    break;
                case "product":
                    value = args.reduce(1, (a, b) -> a * b);
                    break;
                default:
                    // An unknown name ends the call with INVALID_ARGUMENT. Returning here keeps
                    // onNext and onCompleted from running after onError.
                    responseObserver.onError(Status.INVALID_ARGUMENT
                            .withDescription("unknown function " + request.getFunctionName()).asRuntimeException());
                    return;
            }
            responseObserver.onNext(GrpcUdfResult.newBuilder().setValue(value).build());
            responseObserver.onCompleted();
        }
    }

    public static void main(String[] args)
            throws Exception
    {
        // Port 0 lets the system choose a free port, and the client reads the bound port back from
        // getPort.
        Server server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])))
                .addService(new Functions()).build().start();
        // The channel uses plaintext because the server is built without TLS.
        ManagedChannel channel = NettyChannelBuilder.forAddress("127.0.0.1", server.getPort()).usePlaintext().build();
        try {
            GrpcUdfRequest.Builder request = GrpcUdfRequest.newBuilder().setFunctionName(args[1]);
            for (int i = 2; i < args.length; i++) {
                request.addArguments(Double.parseDouble(args[i]));
            }
            GrpcUdfResult result = GrpcUdfInvokeGrpc.newBlockingStub(channel).invokeUdf(request.build());
            System.out.println(args[1] + " = " + result.getValue());
        }
        catch (io.grpc.StatusRuntimeException e) {
            System.out.println("call failed: " + e.getStatus());
        }
        finally {
            // The channel is shut down before the server, and each wait is capped at 5 seconds.
            channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
            server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
        }
    }
}
