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

import component.KoinComponent;

import db.PlatformTools;

import delegate.AdapterDelegates;

import app.extension.CommonExtensionsKt;

import java.util.List;

import koin.Koin;

import lang.Lazy;
import lang.LazyKt;

import properties.ReadWriteProperty;

import reflect.KProperty;

import util.collections.Intrinsics;
import runtime.PropertyReference1Impl;
import util.collections.Reflection;

import app.stationmap.MapMarkerState;

import subjects.EventSubject;

import text.StringUtils;

import views.ViewIds;

public final class MessageAdapter
extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>
implements KoinComponent {
   static final KProperty[] $$delegatedProperties;
   /**
    * The message list lives in an observable delegate given the content check and the id check.
    */
   private final ReadWriteProperty dataa$delegate = AdapterDelegates.observableList(this, SameContentCheck.INSTANCE, SameIdCheck.INSTANCE);
   private final EventSubject<MapMarkerState> messageSubject;
   private int myViewType = 0;
   private final int otherViewType;
   private final Lazy userSession$delegate;

   static {
      // Index 0 is the dataa property; getDataa and setDataa both pass it to the delegate.
      $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(MessageAdapter.class, "dataa", "getDataa()Ljava/util/List;", 0))};
   }

   public MessageAdapter() {
      EventSubject<MapMarkerState> subject = EventSubject.create();
      Intrinsics.checkNotNullExpressionValue(subject, "create()");
      this.messageSubject = subject;
      // AuthService is resolved through Koin on first access, not when the adapter is built.
      this.userSession$delegate = LazyKt.lazy(PlatformTools.INSTANCE.defaultLazyMode(), new UserSessionLazy(this, null, null));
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
      View view = viewType == this.myViewType ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_mine, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_others, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new MessageViewHolder(view);
   }

   public final void setData(List<Message> data) {
      Intrinsics.checkNotNullParameter(data, "data");
      // The list is set through the delegate first, then a full refresh is requested.
      this.setDataa(data);
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.getDataa().size();
   }

   @Override
   public int getItemViewType(int position) {
      // Parses the session user id on every call and throws NumberFormatException if it is not a
      // decimal long. Messages from that user get the "mine" layout.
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
         // Views are looked up by id on every bind.
         TextView dateView = (AppCompatTextView) this.itemView.findViewById(ViewIds.sentDate);
         String sentDate = CommonExtensionsKt.toPersianDigits(message.getSentDatePersian());
         // Every space becomes ", ", so "a b" shows as "a, b". A null date stays null.
         dateView.setText(sentDate != null ? StringUtils.replace$default(sentDate, " ", ", ", false, 4, null) : null);
         ((AppCompatTextView) this.itemView.findViewById(ViewIds.messageTitle)).setText(CommonExtensionsKt.toPersianDigits(message.getMessageTitle()));
         ((AppCompatTextView) this.itemView.findViewById(ViewIds.messageBody)).setText(CommonExtensionsKt.toPersianDigits(message.getMessageBody()));
      }
   }

}
