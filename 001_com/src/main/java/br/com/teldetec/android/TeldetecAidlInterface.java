/*
 * Defines a Binder IPC contract with two calls keyed by a long store id, plus the Stub and Proxy
 * pair that carries them between processes. A caller turns an IBinder into the interface with
 * Stub.asInterface. When the binder is remote, the caller gets a Proxy, which writes the
 * descriptor token and the id into a Parcel, sends it with the matching transaction code and reads
 * the reply. On the serving side, a Stub subclass receives onTransact, checks the token, unpacks
 * the id, runs its own implementation and writes the result. Both sides must agree on the
 * descriptor string and the transaction numbering.
 */
package br.com.teldetec.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TeldetecAidlInterface extends IInterface {
	public abstract class Stub extends Binder implements TeldetecAidlInterface {
		private static final String DESCRIPTOR = "br.com.teldetec.android.TeldetecAidlInterface";
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact must use the
		 * same numbers, so reordering them breaks the match between the two sides.
		 */
		static final int TRANSACTION_isStoreProductsAvailable = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_syncStoreProducts = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static TeldetecAidlInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface returns the Stub itself when the binder lives in this process,
			// so calls go straight to it without parceling; otherwise a Proxy wraps the remote
			// binder.
			final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof TeldetecAidlInterface))) {
				return (TeldetecAidlInterface) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers with the descriptor so a remote caller can check which interface the
				// binder implements.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_isStoreProductsAvailable: {
					// Rejects a Parcel whose leading token differs from this descriptor, pairing
					// with writeInterfaceToken in the Proxy.
					data.enforceInterface(DESCRIPTOR);
					final long _arg0;
					_arg0 = data.readLong();
					final boolean _result = this.isStoreProductsAvailable(_arg0);
					reply.writeNoException();
					// The boolean travels as an int 1 or 0; the Proxy maps any nonzero value back
					// to true.
					reply.writeInt(((_result) ? 1 : 0));
					return true;
				}
				case TRANSACTION_syncStoreProducts: {
					data.enforceInterface(DESCRIPTOR);
					final long _arg0;
					_arg0 = data.readLong();
					this.syncStoreProducts(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements TeldetecAidlInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			@Override
			public boolean isStoreProductsAvailable(long storeId) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeLong(storeId);
					// Flags 0 make this a blocking call that waits for the remote reply.
					this.mRemote.transact(Stub.TRANSACTION_isStoreProductsAvailable, _data, _reply, 0);
					// Rethrows an exception the remote side wrote in place of writeNoException,
					// before any result is read.
					_reply.readException();
					_result = ((0 != _reply.readInt()) ? true : false);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void syncStoreProducts(long storeId) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeLong(storeId);
					this.mRemote.transact(Stub.TRANSACTION_syncStoreProducts, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	public boolean isStoreProductsAvailable(long storeId) throws RemoteException;

	public void syncStoreProducts(long storeId) throws RemoteException;
}
