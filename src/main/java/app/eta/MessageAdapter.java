/*
 * Shows chat-style messages in a RecyclerView and picks one of two row layouts per message by
 * comparing its sender id with the logged-in user's id. The list lives in an observable delegate
 * built with the content and id comparators, and setData replaces it and then forces a full
 * rebind. The user's AuthService is resolved from Koin lazily, so the first getItemViewType call
 * triggers the lookup. Each row then shows date, title and body with Persian digits.
 */
package app.eta;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.eta2.AuthService;

import com.zenravik.tehranbus.common.model.Message;
import com.neda.buseta.R;

import delegate.AdapterDelegates;

import app.extension.CommonExtensionsKt;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import app.stationmap.MapMarkerState;

public final class MessageAdapter
extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>
implements KoinComponent {
   /**
    * Property reference handed to the list delegate's getValue and setValue. It is built once in
    * the static block, and index 0 is its only entry.
    */
   static final KProperty[] $$delegatedProperties;
   private final ReadWriteProperty dataa$delegate = AdapterDelegates.observableList(this, SameContentCheck.INSTANCE, SameIdCheck.INSTANCE);
   private final PublishSubject<MapMarkerState> messageSubject;
   /**
    * View type 0 marks messages sent by the current user; otherViewType is 1 for everyone else.
    */
   private int myViewType = 0;
   private final int otherViewType;
   /**
    * Created in the constructor but only resolved on the first getUserSession call. After that the
    * same AuthService is reused.
    */
   private final Lazy userSession$delegate;

   static {
      $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(MessageAdapter.class, "dataa", "getDataa()Ljava/util/List;", 0))};
   }

   public MessageAdapter() {
      PublishSubject<MapMarkerState> subject = PublishSubject.create();
      Intrinsics.checkNotNullExpressionValue(subject, "create()");
      this.messageSubject = subject;
      this.userSession$delegate = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new UserSessionLazy(this, null, null));
      this.otherViewType = 1;
   }

   private final AuthService getUserSession() {
      return (AuthService)this.userSession$delegate.getValue();
   }

   private final List<Message> getDataa() {
      return (List)this.dataa$delegate.getValue(this, $$delegatedProperties[0]);
   }

   private final void setDataa(List<Message> list) {
      this.dataa$delegate.setValue(this, $$delegatedProperties[0], list);
   }

   @Override
   public void onBindViewHolder(MessageViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      holder.bind(position, this.getDataa().get(position));
   }

   @Override
   public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // Any view type other than myViewType gets the others layout, so the choice is binary.
      View view = viewType == this.myViewType ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_mine, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_others, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new MessageViewHolder(view);
   }

   public final void setData(List<Message> data) {
      Intrinsics.checkNotNullParameter(data, "data");
      this.setDataa(data);
      // notifyDataSetChanged runs after each replacement, so every visible row is rebound.
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.getDataa().size();
   }

   @Override
   public int getItemViewType(int position) {
      // The user id is parsed as a long on every call, and a non-numeric id throws
      // NumberFormatException. For example, sender 42 with user id "42" gives 0, and sender 7
      // gives 1.
      if (this.getDataa().get(position).getSenderUserID() == Long.parseLong(this.getUserSession().getUserId())) {
         return this.myViewType;
      }
      return this.otherViewType;
   }

   @Override
   public Koin getKoin() {
      return KoinComponent.DefaultImpls.getKoin(this);
   }

   public final class MessageViewHolder
   extends RecyclerView.ViewHolder {
      public MessageViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
      }

      public final void bind(int position, Message message) {
         Intrinsics.checkNotNullParameter(message, "message");
         // Views are looked up by id on each bind rather than cached in the holder.
         TextView dateView = (AppCompatTextView) this.itemView.findViewById(R.id.dateTextView);
         String sentDate = CommonExtensionsKt.replaceDigitsWithPersian(message.getSentDatePersian());
         // Spaces in the converted date become comma-space, so "a b" shows as "a, b". A null date
         // sets null text.
         dateView.setText(sentDate != null ? sentDate.replace(" ", ", ") : null);
         ((AppCompatTextView) this.itemView.findViewById(R.id.messageTitleTextView)).setText(CommonExtensionsKt.replaceDigitsWithPersian(message.getMessageTitle()));
         ((AppCompatTextView) this.itemView.findViewById(R.id.messageBodyTextView)).setText(CommonExtensionsKt.replaceDigitsWithPersian(message.getMessageBody()));
      }
   }

}
