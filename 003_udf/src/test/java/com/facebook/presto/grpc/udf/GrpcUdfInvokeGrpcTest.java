/*
 * Runs the generated GrpcUdfInvokeGrpc service on an in-process server: one test calls a summing
 * handler through the blocking, future and async stubs, one leaves the handler unimplemented, and
 * one reads the method name and proto schema from the service descriptor. serve sets the shared
 * channel, so it must run before any stub is made.
 */
package com.facebook.presto.grpc.udf;

import com.google.protobuf.Descriptors;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.protobuf.ProtoFileDescriptorSupplier;
import io.grpc.stub.StreamObserver;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GrpcUdfInvokeGrpcTest {
    private Server server;
    private ManagedChannel channel;

    private void serve(io.grpc.BindableService service) throws Exception {
        // A freshly generated name keeps each test's server and channel apart; directExecutor runs
        // handlers and callbacks without a separate thread pool.
        String name = InProcessServerBuilder.generateName();
        server = InProcessServerBuilder.forName(name).directExecutor().addService(service).build().start();
        channel = InProcessChannelBuilder.forName(name).directExecutor().build();
    }

    @AfterEach
    void stop() {
        // Skipped when serve never assigned a server; the channel is shut down before the server
        // it connects to.
        if (server != null) {
            channel.shutdownNow();
            server.shutdownNow();
        }
    }

    /**
     * Builds a request for function "sum" with the arguments in the given order; with no arguments
     * the list is empty.
     */
    private static GrpcUdfRequest request(double... args) {
        GrpcUdfRequest.Builder builder = GrpcUdfRequest.newBuilder().setFunctionName("sum");
        for (double arg : args) {
            builder.addArguments(arg);
        }
        return builder.build();
    }

    @Test
    void everyStubKindGetsTheComputedResult() throws Exception {
        serve(new GrpcUdfInvokeGrpc.GrpcUdfInvokeImplBase() {
            @Override
            public void invokeUdf(GrpcUdfRequest request, StreamObserver<GrpcUdfResult> observer) {
                // Starts from the name's length, so "sum" adds 3: request(1, 2.5) gives 6.5,
                // request(10) gives 13 and request(-3) gives 0.
                double sum = request.getFunctionName().length();
                for (double arg : request.getArgumentsList()) {
                    sum += arg;
                }
                observer.onNext(GrpcUdfResult.newBuilder().setValue(sum).build());
                observer.onCompleted();
            }
        });
        assertEquals(6.5, GrpcUdfInvokeGrpc.newBlockingStub(channel).invokeUdf(request(1, 2.5)).getValue());
        assertEquals(13, GrpcUdfInvokeGrpc.newFutureStub(channel).invokeUdf(request(10)).get(5, TimeUnit.SECONDS).getValue());
        CompletableFuture<GrpcUdfResult> async = new CompletableFuture<>();
        // onNext completes the future, so onCompleted has nothing left to do; an error fails the
        // future instead, and the 5-second timeout keeps a missing reply from hanging the test.
        GrpcUdfInvokeGrpc.newStub(channel).invokeUdf(request(-3), new StreamObserver<>() {
            public void onNext(GrpcUdfResult value) { async.complete(value); }
            public void onError(Throwable t) { async.completeExceptionally(t); }
            public void onCompleted() { }
        });
        assertEquals(0, async.get(5, TimeUnit.SECONDS).getValue());
    }

    @Test
    void serviceWithoutOverrideAnswersUnimplemented() throws Exception {
        // With no override, the generated base class answers every call with UNIMPLEMENTED, which
        // the blocking stub throws as StatusRuntimeException.
        serve(new GrpcUdfInvokeGrpc.GrpcUdfInvokeImplBase() { });
        StatusRuntimeException e = assertThrows(StatusRuntimeException.class,
                () -> GrpcUdfInvokeGrpc.newBlockingStub(channel).invokeUdf(request(1)));
        assertEquals(Status.Code.UNIMPLEMENTED, e.getStatus().getCode());
    }

    @Test
    void serviceDescriptorCarriesTheProtoSchema() {
        io.grpc.ServiceDescriptor descriptor = GrpcUdfInvokeGrpc.getServiceDescriptor();
        assertEquals("udf.GrpcUdfInvoke/InvokeUdf", descriptor.getMethods().iterator().next().getFullMethodName());
        Descriptors.FileDescriptor file = ((ProtoFileDescriptorSupplier) descriptor.getSchemaDescriptor()).getFileDescriptor();
        Descriptors.ServiceDescriptor service = file.findServiceByName("GrpcUdfInvoke");
        assertNotNull(service.findMethodByName("InvokeUdf"));
    }
}
