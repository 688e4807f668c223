/*
 * Client and server plumbing for a single unary RPC, InvokeUdf, on the udf.GrpcUdfInvoke service:
 * one GrpcUdfRequest in, one GrpcUdfResult out. The client stubs and the server binding all get
 * the same lazily built, cached method descriptor, so the marshallers and the full method name are
 * defined in one place. Clients pick an async, blocking or future stub over a Channel. Servers
 * extend GrpcUdfInvokeImplBase or implement AsyncService and register what bindService returns;
 * that routes each call through MethodHandlers to invokeUdf. The service descriptor is also built
 * lazily and holds that same method descriptor, which ties both to the protobuf schema.
 */
package com.facebook.presto.grpc.udf;

@io.grpc.stub.annotations.GrpcGenerated
public final class GrpcUdfInvokeGrpc {

  private GrpcUdfInvokeGrpc() {}

  /**
   * Joined with the method name, this gives the path "udf.GrpcUdfInvoke/InvokeUdf", and client and
   * server must agree on it.
   */
  public static final String SERVICE_NAME = "udf.GrpcUdfInvoke";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<GrpcUdfRequest,
          GrpcUdfResult> getInvokeUdfMethod;

  /**
   * The annotation repeats the name and types given to the builder below, so the two must be
   * changed together.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "InvokeUdf",
          requestType = GrpcUdfRequest.class,
          responseType = GrpcUdfResult.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcUdfRequest,
          GrpcUdfResult> getInvokeUdfMethod() {
    // Double-checked locking: the local copy reads the volatile field once on the fast path. The
    // second check inside the lock stops two threads that both saw null from each building a
    // descriptor.
    io.grpc.MethodDescriptor<GrpcUdfRequest, GrpcUdfResult> getInvokeUdfMethod;
    if ((getInvokeUdfMethod = GrpcUdfInvokeGrpc.getInvokeUdfMethod) == null) {
      synchronized (GrpcUdfInvokeGrpc.class) {
        if ((getInvokeUdfMethod = GrpcUdfInvokeGrpc.getInvokeUdfMethod) == null) {
          // The default instances serve only as prototypes for parsing protobuf bytes. The schema
          // supplier lets descriptor-based tooling find InvokeUdf in the protobuf schema.
          GrpcUdfInvokeGrpc.getInvokeUdfMethod = getInvokeUdfMethod =
                  io.grpc.MethodDescriptor.<GrpcUdfRequest, GrpcUdfResult>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "InvokeUdf"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  GrpcUdfRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  GrpcUdfResult.getDefaultInstance()))
                          .setSchemaDescriptor(new GrpcUdfInvokeMethodDescriptorSupplier("InvokeUdf"))
                          .build();
        }
      }
    }
    return getInvokeUdfMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static GrpcUdfInvokeStub newStub(io.grpc.Channel channel) {
    // The factory lets AbstractStub.newStub build the stub with default CallOptions, since the
    // stub's constructor is private to this class. Each call returns a new stub bound to the given
    // channel.
    io.grpc.stub.AbstractStub.StubFactory<GrpcUdfInvokeStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<GrpcUdfInvokeStub>() {
              @Override
              public GrpcUdfInvokeStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new GrpcUdfInvokeStub(channel, callOptions);
              }
            };
    return GrpcUdfInvokeStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static GrpcUdfInvokeBlockingStub newBlockingStub(
          io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<GrpcUdfInvokeBlockingStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<GrpcUdfInvokeBlockingStub>() {
              @Override
              public GrpcUdfInvokeBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new GrpcUdfInvokeBlockingStub(channel, callOptions);
              }
            };
    return GrpcUdfInvokeBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static GrpcUdfInvokeFutureStub newFutureStub(
          io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<GrpcUdfInvokeFutureStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<GrpcUdfInvokeFutureStub>() {
              @Override
              public GrpcUdfInvokeFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new GrpcUdfInvokeFutureStub(channel, callOptions);
              }
            };
    return GrpcUdfInvokeFutureStub.newStub(factory, channel);
  }

  /**
   * The default invokeUdf answers with an UNIMPLEMENTED status, so an implementation that does not
   * override it still binds but rejects every call.
   */
  public interface AsyncService {

    default void invokeUdf(GrpcUdfRequest request,
                           io.grpc.stub.StreamObserver<GrpcUdfResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInvokeUdfMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service GrpcUdfInvoke.
   */
  public static abstract class GrpcUdfInvokeImplBase
          implements io.grpc.BindableService, AsyncService {

    /**
     * Final so subclasses cannot change the binding; it hands this instance to the static
     * bindService as the handler.
     */
    @Override
    public final io.grpc.ServerServiceDefinition bindService() {
      return GrpcUdfInvokeGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service GrpcUdfInvoke.
   */
  public static final class GrpcUdfInvokeStub
          extends io.grpc.stub.AbstractAsyncStub<GrpcUdfInvokeStub> {
    private GrpcUdfInvokeStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when options change, for example through withDeadline. It yields a
     * new stub on the same channel instead of changing this one.
     */
    @Override
    protected GrpcUdfInvokeStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GrpcUdfInvokeStub(channel, callOptions);
    }

    public void invokeUdf(GrpcUdfRequest request,
                          io.grpc.stub.StreamObserver<GrpcUdfResult> responseObserver) {
      // Returns as soon as the call has started; the result or the error arrives later through
      // responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getInvokeUdfMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service GrpcUdfInvoke.
   */
  public static final class GrpcUdfInvokeBlockingStub
          extends io.grpc.stub.AbstractBlockingStub<GrpcUdfInvokeBlockingStub> {
    private GrpcUdfInvokeBlockingStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected GrpcUdfInvokeBlockingStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GrpcUdfInvokeBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the caller until the single response arrives. A failed call surfaces as a
     * StatusRuntimeException rather than as a return value.
     */
    public GrpcUdfResult invokeUdf(GrpcUdfRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getInvokeUdfMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service GrpcUdfInvoke.
   */
  public static final class GrpcUdfInvokeFutureStub
          extends io.grpc.stub.AbstractFutureStub<GrpcUdfInvokeFutureStub> {
    private GrpcUdfInvokeFutureStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected GrpcUdfInvokeFutureStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GrpcUdfInvokeFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<GrpcUdfResult> invokeUdf(
            GrpcUdfRequest request) {
      // The future completes with the result or fails with the call's status, and cancelling it
      // cancels the RPC.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getInvokeUdfMethod(), getCallOptions()), request);
    }
  }

  /**
   * MethodHandlers dispatches on this id. It is the only id, so any other value reaches the
   * AssertionError branches.
   */
  private static final int METHODID_INVOKE_UDF = 0;

  /**
   * One handler type implements all four call shapes. Only the unary invoke is reachable, because
   * bindService registers it through asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
          io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs METHODID_INVOKE_UDF only with the
      // InvokeUdf descriptor, whose types are GrpcUdfRequest and GrpcUdfResult.
      switch (methodId) {
        case METHODID_INVOKE_UDF:
          serviceImpl.invokeUdf((GrpcUdfRequest) request,
                  (io.grpc.stub.StreamObserver<GrpcUdfResult>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
            io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No streaming methods exist, so this stream-returning variant always throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * The added method has to be one listed in getServiceDescriptor. It is, because both sides
   * obtain it from getInvokeUdfMethod.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
            .addMethod(
                    getInvokeUdfMethod(),
                    io.grpc.stub.ServerCalls.asyncUnaryCall(
                            new MethodHandlers<
                                    GrpcUdfRequest,
                                            GrpcUdfResult>(
                                    service, METHODID_INVOKE_UDF)))
            .build();
  }

  /**
   * Both suppliers resolve the schema through GrpcUdfService's file descriptor and look up the
   * service by its short name. If that name does not match, findServiceByName returns null.
   */
  private static abstract class GrpcUdfInvokeBaseDescriptorSupplier
          implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    GrpcUdfInvokeBaseDescriptorSupplier() {}

    @Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return GrpcUdfService.getDescriptor();
    }

    @Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("GrpcUdfInvoke");
    }
  }

  private static final class GrpcUdfInvokeFileDescriptorSupplier
          extends GrpcUdfInvokeBaseDescriptorSupplier {
    GrpcUdfInvokeFileDescriptorSupplier() {}
  }

  /**
   * This supplier is attached to the method descriptor. methodName must match the rpc name in the
   * schema, here "InvokeUdf", or findMethodByName returns null.
   */
  private static final class GrpcUdfInvokeMethodDescriptorSupplier
          extends GrpcUdfInvokeBaseDescriptorSupplier
          implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    GrpcUdfInvokeMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * getServiceDescriptor caches the descriptor here on first use. Being volatile, a thread that
   * sees it non-null also sees the fully built object.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Uses the same double-checked pattern as getInvokeUdfMethod. Building here may also
    // initialize the method descriptor under the same class monitor, which works because Java
    // monitors are reentrant.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (GrpcUdfInvokeGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
                  .setSchemaDescriptor(new GrpcUdfInvokeFileDescriptorSupplier())
                  .addMethod(getInvokeUdfMethod())
                  .build();
        }
      }
    }
    return result;
  }
}
